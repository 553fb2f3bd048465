/*
 * Returns strings either from a raw JSON resource that maps language codes to string tables, or
 * from app resources. init must run first: it reads the com_synelia_gg_language resource into
 * memory and restores the saved language, and setCurrentLanguage changes and persists that choice.
 * getLocalizedString uses the JSON table only when a language is set and the JSON has an object
 * for it.
 */
package com.gg.game.overseas.util;

import android.content.Context;

import com.gg.game.overseas.ResourceUtil;
import com.gg.game.overseas.SpStorage;
import com.gg.game.overseas.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class LanguageManager {

    /**
     * SpStorage key that setCurrentLanguage writes and init reads back.
     */
    private static final String CURRENT_LANGUAGE_KEY = "com_synelia_gg_current_language";

    /**
     * 当前语言的语言代码
     */
    private String currentLanguage = null;

    private static LanguageManager instance;

    private Context context;

    private String languageJson;

    private SpStorage storage;

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * Needs init to have run, because storage is created there.
     */
    public void setCurrentLanguage(String language) {
        currentLanguage = language;
        storage.putString(CURRENT_LANGUAGE_KEY, language);
    }

    public void init(Context context) {
        this.context = context;
        storage = new SpStorage(context);
        int languageRawId = ResourceUtil.getRawId(context, "com_synelia_gg_language");

        StringBuilder result = new StringBuilder();
        InputStream inputStream = context.getResources().openRawResource(languageRawId);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;

        try {
            // readLine strips line endings, so the lines are joined with nothing between them.
            while ((line = bufferedReader.readLine()) != null)
                result.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        languageJson = result.toString();

        // null when nothing was saved, which makes getLocalizedString return resource strings.
        currentLanguage = storage.getString(CURRENT_LANGUAGE_KEY, null);
    }

    public String getLocalizedString(String key) {

        // The resource value is fetched first and returned in every fallback case: no current
        // language, no JSON text, no object for the language, or a parse error.
        String result = ResourceUtil.getString(context, key);
        if (StringUtil.isEmpty(currentLanguage)) {
            return result;
        }
        if (StringUtil.isEmpty(languageJson)) {
            return result;
        }
        try {
            // The JSON is parsed again on every call. Once the language's object exists, a key
            // missing from it yields optString's empty string, not the resource value.
            JSONObject jsonObj = new JSONObject(languageJson);
            JSONObject cur = jsonObj.optJSONObject(currentLanguage);
            if (cur != null) {
                return cur.optString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
