/*
 * Maps an API Room to the database Room. The owner's username is used unless it is empty, and then
 * the user's name is used. The sum, exchange, content and currency code come from the advert.
 */
package privevik.info.utils;

import privevik.info.db.models.Room;

import org.androidannotations.annotations.EBean;

@EBean
public class ObjectConverter {
    public Room getRoomDaoFromPojo(privevik.info.model.base.Room object){
        // Owner, user, username, advert and currency must be non-null, or a NullPointerException
        // is thrown.
        return new privevik.info.db.models.Room(object.getId(),!object.getOwner().getUser().getUsername().isEmpty() ? object.getOwner().getUser().getUsername() : object.getOwner().getUser().getName(),object.getAdvert().getSum(),object.getAdvert().getExchange(),object.getAdvert().getContent(),object.getStatus(),object.getState(),object.getUnreadCount(),object.getLastMessage(),object.getCreated(),object.getUpdated(),object.getAdvert().getCurrency().getCode());
    }
}
