package privevik.info.model.base;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * toString gives the JSON of the object, which is what SettingsManager stores and reads back.
 */
public class BaseModel {

    @Override
    public String toString() {
        try {
            return new ObjectMapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            Log.e("BaseModel", "toString: " + e.getMessage());
            return "";
        }
    }

    /**
     * Sets the fields named in json on this object; fields the JSON lacks keep their values.
     */
    protected void jsonToThis(String json) {
        try {
            new ObjectMapper().readerForUpdating(this).readValue(json);
        } catch (IOException e) {
            Log.e("BaseModel", "jsonToThis: " + e.getMessage());
        }
    }
}
