/*
 * Stand-in for the CDP face service SDK (library.cdpdata.com.cdplibrary): the common part of the
 * service's JSON answers. Own code, written from the app's calls.
 */
package library.cdpdata.com.cdplibrary.bean;

/**
 * Base of the answer models that callers read from the service's JSON (with Gson): "code" is 0
 * for success, "message" says why otherwise. Subclasses add the answer's own fields.
 */
public class BaseModel {

    public static final int CODE_OK = 0;

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
