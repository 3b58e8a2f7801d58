/*
 * Shares one Jackson ObjectMapper, created in the constructor. getObjectMapper builds a new one
 * only if the field is null.
 */
package privevik.info.beans;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ObjectMapperBean {

    private ObjectMapper objectMapper;

    public ObjectMapperBean() {
        objectMapper = new ObjectMapper();
    }

    public ObjectMapper getObjectMapper() {
        if (objectMapper == null) {
            objectMapper = new ObjectMapper();
        }
        return objectMapper;
    }
}
