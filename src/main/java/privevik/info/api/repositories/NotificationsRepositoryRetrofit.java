/*
 * Turns Notification objects into the flat form fields that NotificationsService expects and
 * returns each call's Single observed on the Android main thread. The service is created once in
 * init from the injected RxServiceGenerator. Every method relies on init having run first.
 */
package privevik.info.api.repositories;

import privevik.info.api.services.NotificationsService;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.model.NotificationHolder;
import privevik.info.model.NotificationsHolder;
import privevik.info.model.base.Notification;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.rxservicegenerator.service.StrategyCache;

@EBean
public class NotificationsRepositoryRetrofit implements NotificationsRepository {

    private NotificationsService notificationsService;

    @Bean
    RxServiceGenerator serviceGenerator;

    @AfterInject
    public void init() {

        // Passes StrategyCache.ONLY_OFFLINE_CACHE, whereas the news repository uses the
        // one-argument overload and the user repository passes NO_CACHE.
        notificationsService = serviceGenerator.createRxService(NotificationsService.class, StrategyCache.ONLY_OFFLINE_CACHE);
    }


    @Override
    public Single<NotificationsHolder> getNotifications() {

        return notificationsService.getNotifications()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<NotificationHolder> addNotification(Notification notification) {

        // The active flag goes over the wire as an integer: 1 when isActive is true, otherwise 0.
        int active = 0;
        if (notification.isActive()) active = 1;

        // Flattens the notification into currency code, bank id, type value, condition value,
        // threshold value and active flag. A null currency, bank, type or condition throws here,
        // before any request exists.
        return notificationsService.addNotification(notification.getCurrency().getCode(), notification.getBank().getId(),
                notification.getType().getValue(), notification.getCondition().getValue(), notification.getValue(), active)

                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<NotificationHolder> updateNotification(Notification notification) {

        int active = 0;
        if (notification.isActive()) active = 1;

        // Uses the same field mapping as addNotification, with getId placed in the URL path to
        // select the entry being updated.
        return notificationsService.updateNotification(notification.getId(), notification.getCurrency().getCode(), notification.getBank().getId(),
                notification.getType().getValue(), notification.getCondition().getValue(), notification.getValue(), active)

                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Object> deleteNotification(int id) {

        // The untyped result is passed through without unwrapping.
        return notificationsService.deleteNotification(id)

                .observeOn(AndroidSchedulers.mainThread());
    }

}
