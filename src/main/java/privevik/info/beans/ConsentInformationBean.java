/*
 * Runs the ad-consent flow. init stores a context and requests a consent-status update. If the
 * request location is in the EEA or unknown, the update listener builds and loads a consent form.
 * The form listener shows the form once it has loaded and, when it closes, saves the chosen status
 * to local settings. Failures at each stage go to the logger rather than being thrown. The
 * consentForm field is written by the update listener and read by the form listener, so show acts
 * on the form that load was called on.
 */
package privevik.info.beans;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.iid.FirebaseInstanceId;

import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.ui.FragmentCurrencies;

import java.net.MalformedURLException;
import java.net.URL;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ConsentInformationBean {

    @Bean
    SettingsManager settingsManager;

    @Bean
    LoggerBean logger;

    @App
    RatesApplication app;

    private Context context;
    private ConsentForm consentForm;

    /**
     * Must be called first, because both listeners read context, which stays null until it is set
     * here.
     */
    public void init(Context context) {
        this.context = context;
        requestConsentInfo();
    }

    private void requestConsentInfo() {
        // Marks the user as not under the age of consent before asking for the status, so the
        // request carries that flag.
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, consentInfoUpdateListener);
    }

    private ConsentInfoUpdateListener consentInfoUpdateListener = new ConsentInfoUpdateListener() {
        @Override
        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
            // Outside the EEA nothing more happens: no form is built and no status is saved.
            if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                URL privacyUrl;
                try {
                    // The URL constructor throws the checked MalformedURLException, so the form
                    // build is wrapped even though the address is a fixed literal.
                    privacyUrl = new URL("https://v2.currency-service.example".concat("/privacy_policy.html"));
                    consentForm = new ConsentForm.Builder(context, privacyUrl)
                            .withListener(consentFormListener)
                            .withPersonalizedAdsOption()
                            .withNonPersonalizedAdsOption()
                            .build();
                    // Loading is asynchronous; the form appears only when onConsentFormLoaded
                    // fires.
                    consentForm.load();
                } catch (MalformedURLException e) {
                    logger.e(FragmentCurrencies.class, "Error consentInformation", e);
                }

            }
        }

        @Override
        public void onFailedToUpdateConsentInfo(String errorDescription) {
            logger.e(FragmentCurrencies.class, "Error onFailedToUpdateConsentInfo: ".concat(errorDescription));
        }
    };



    private ConsentFormListener consentFormListener = new ConsentFormListener() {
        @Override
        public void onConsentFormLoaded() {
            consentForm.show();
        }

        @Override
        public void onConsentFormOpened() {
        }

        @Override
        public void onConsentFormClosed(
                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
            // Only the consent status is stored; userPrefersAdFree is logged but not kept.
            settingsManager.persistSettingsLocal(settingsLocal ->
                    settingsLocal.setConsentStatus(consentStatus)
            );
            // Goes through logger.e, so besides logcat the chosen status and the instance id also
            // reach analytics as an event.
            logger.e(getClass(), "User: ".concat(FirebaseInstanceId.getInstance().getId()) +
                    "usage Consent Status: " + consentStatus.name() + " and userPrefersAdFree: " +
                    userPrefersAdFree);

        }

        @Override
        public void onConsentFormError(String errorDescription) {
            logger.e(FragmentCurrencies.class, "Error onConsentFormError: ".concat(errorDescription));
        }
    };
}
