/* Stand-in for the Facebook SDK's GraphResponse (Facebook not served): carries the request error,
   if any. */
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError error;

    public GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    /**
     * @return the error, or null if the request succeeded
     */
    public FacebookRequestError getError() {
        return error;
    }
}
