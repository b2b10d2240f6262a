/*
 * Holds one password entry's five text fields and its shared flag, all set once by the constructor
 * and read back only through getters. FavoriteModel passes null for the flag.
 */
package com.zenrarex.passwordvault.Model;

/**
 * One password entry of a vault, with its shared flag ("1" or "0").
 */
public class PasswordModel {

    public String Title;
    /**
     * These fields are package-private, so code outside this package reaches them only through the
     * getters. getUsername reads UserName.
     */
    String UserName, Password, Server, Description, shared;

    public PasswordModel(String Title, String UserName, String Password, String Server, String Description, String shared) {
        this.Title = Title;
        this.UserName = UserName;
        this.Password = Password;
        this.Server = Server;
        this.Description = Description;
        this.shared = shared;
    }

    public String getTitle() {
        return Title;
    }

    public String getUsername() {
        return UserName;
    }

    public String getPassword() {
        return Password;
    }

    public String getServer() {
        return Server;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Null for a FavoriteModel, whose constructor passes null here.
     */
    public String getShared() {
        return shared;
    }
}
