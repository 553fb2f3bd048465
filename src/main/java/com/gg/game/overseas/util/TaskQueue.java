/*
 * Runs queued tasks one at a time on the thread whose Looper the Handler was created on, and holds
 * them all until GGDataSupport reports a non-empty ADID. enqueue appends a task and wakes the
 * handler. Each message either checks the ADID again in 100 ms or runs the head task and posts the
 * next message, until the list is empty and busy is cleared.
 */
package com.gg.game.overseas.util;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.gg.game.overseas.GGDataSupport;
import com.gg.game.overseas.StringUtil;

import java.util.LinkedList;

/**
 * 通过队列执行任务，获取到ADID之后才开始执行
 */
public class TaskQueue implements Handler.Callback{

    private static TaskQueue instance;
    private LinkedList<Task> tasks;
    /**
     * Set from the first handled message until runNext finds the list empty; while it is set, a
     * message is already scheduled, so enqueue only appends.
     */
    private boolean busy;
    private Handler handler;

    private TaskQueue(){
        tasks = new LinkedList<>();
        handler = new Handler(this);
    };

    public static synchronized TaskQueue getInstance(){
        if(instance == null){
            synchronized (TaskQueue.class){
                if(instance == null)
                instance = new TaskQueue();
            }
        }
        return instance;
    }

    public void enqueue(Task task){
        tasks.add(task);

        if(busy){
            return;
        }

        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        if(message.what == 1){
            busy = true;

            if(StringUtil.isEmpty(GGDataSupport.getADID())){

                // Checks again after 100 ms; meanwhile the tasks wait in order and none are run or
                // dropped.
                handler.sendEmptyMessageDelayed(1,100);
                return false;

            }
            runNext();
        }
        return false;
    }

    private void runNext(){
        if(tasks.size() > 0){
            Task task = tasks.pollFirst();
            task.run();

            // Each task runs in its own message, and the ADID is checked again before the next
            // one.
            handler.sendEmptyMessage(1);
        }else{
            busy = false;
        }

    }

    public interface Task{
        void run();
    }
}
