/*
 * Null-handling helpers. requireNonNull throws with the given message, apply runs a side-effect
 * callback only on non-null values and returns the input, and nonNull returns either a fallback
 * value or a test result.
 */
package privevik.info.utils;

import android.support.annotation.NonNull;

public class ObjectUtils {


    public static <T> T requireNonNull(T object,String message){
        if (object == null){
            throw new NullPointerException(message);
        }
        return object;
    }

    public static <T> T apply(T object,Callback1<T> callback){
        if (object != null && callback != null)
            callback.apply(object);
        return object;
    }

    /**
     * Returns the fallback only when input is null: nonNull(null, "x") gives "x".
     */
    public static <T> T nonNull(T input, @NonNull T output){
        return input != null ? input : output;
    }

    public static <T> boolean nonNull(T object){
        return object != null;
    }

    public interface Callback1<T>{
        void apply(T object);
    }
}
