/*
 * Serializes the sign-in or sign-up request body. firstName goes out as "username" and secondName
 * as "name", so the annotated JSON keys, not the field names, decide what the server receives.
 */
package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON body of sign-in and sign-up. Sign-in leaves both names empty.
 */
public class UserSignUpForm {

    @JsonProperty("username")
    private final String firstName;

    @JsonProperty("name")
    private final String secondName;

    @JsonProperty("email")
    private final String email;

    @JsonProperty("password")
    private final String password;

    public UserSignUpForm(String firstName, String secondName, String email, String password) {
        this.firstName = firstName;
        this.secondName = secondName;
        this.email = email;
        this.password = password;
    }
}
