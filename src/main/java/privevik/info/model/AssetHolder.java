/*
 * Types ResponseHolder for a single Asset: one constructor stores the asset via inherited setData,
 * another passes a NestedRuntimeException to the ResponseHolder constructor.
 */
package privevik.info.model;

import privevik.info.model.base.Asset;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class AssetHolder extends ResponseHolder<Asset> {

    public AssetHolder() {
        super();
    }

    public AssetHolder(Asset asset) {
        super();
        this.setData(asset);
    }

    public AssetHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
