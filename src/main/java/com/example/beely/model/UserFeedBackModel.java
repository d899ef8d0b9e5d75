/*
 * Carries one feedback entry in public fields. The no-argument constructor sets email and feedback
 * to empty strings, while other, Q1, Q2 and Q3 stay null.
 */
package com.example.beely.model;

public class UserFeedBackModel {

    public String email,feedback,other,Q1,Q2,Q3;


    public UserFeedBackModel() {
        this.email = "";
        this.feedback = "";
    }

    public UserFeedBackModel(String email, String comment) {
        this.email = email;
        this.feedback = comment;
    }
}
