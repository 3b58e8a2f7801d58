package privevik.info.db.models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import privevik.info.db.dao.BaseQuery;

import java.io.Serializable;

public abstract class BaseEntity implements Parcelable, BaseQuery, Serializable {
    @PrimaryKey(autoGenerate = true)
    @NonNull
    @ColumnInfo(name = "internal_id")
    private Integer id;
    @ColumnInfo(name = "created")
    @NonNull
    private Long created;
    @ColumnInfo(name = "updated")
    private Long updated = null;
    @ColumnInfo(name = "externalId")
    @NonNull
    private Integer externalId;

    /**
     * created is stamped with the current epoch milliseconds. id and externalId stay null until
     * set.
     */
    public BaseEntity() {
        this.created = System.currentTimeMillis();
    }

    public BaseEntity(@NonNull Integer externalId) {
        this.externalId = externalId;
        this.created = System.currentTimeMillis();
    }

    @Ignore
    public BaseEntity(Long updated) {
        this.updated = updated;
    }

    /**
     * Each field is preceded by a presence byte: 0 means null, and any other value means the int
     * or long follows. The read order must mirror writeToParcel exactly, because Parcel has no
     * field names.
     */
    protected BaseEntity(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            externalId = null;
        } else {
            externalId = in.readInt();
        }
        if (in.readByte() == 0) {
            created = null;
        } else {
            created = in.readLong();
        }
        if (in.readByte() == 0) {
            updated = null;
        } else {
            updated = in.readLong();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, id 5 with updated null writes 1, 5 for id, followed by the externalId and
        // created pairs, and ends with a single 0 for updated.
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        if (externalId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(externalId);
        }
        if (created == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(created);
        }
        if (updated == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(updated);
        }
    }

    @NonNull
    public Integer getID() {
        return id;
    }

    public void setID(@NonNull Integer id) {
        this.id = id;
    }

    @NonNull
    public Long getCreated() {
        return created;
    }

    public void setCreated(@NonNull Long created) {
        this.created = created;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public Integer getExternalId() {
        return externalId;
    }

    public void setExternalId(Integer externalId) {
        this.externalId = externalId;
    }

}
