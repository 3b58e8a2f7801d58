package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paginated reply: {"list":[…]}. Paging details are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaginatePojo<T> {

    @JsonProperty("list")
    private List<T> list = new ArrayList<>();

    public PaginatePojo() {
    }

    public List<T> getList() {
        return list;
    }
}
