/*
 * Receives the phone number of a tapped phone link.
 */
package privevik.info.utils;

public interface PhoneClickableSpan {
    void onClickPhone(String phoneNumber);
}
