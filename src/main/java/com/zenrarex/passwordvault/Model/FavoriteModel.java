package com.zenrarex.passwordvault.Model;

/**
 * A favourite password: the same entry as PasswordModel, listed without its shared flag.
 */
public class FavoriteModel extends PasswordModel {

    public FavoriteModel(String Title, String username, String password, String server, String Description) {
        super(Title, username, password, server, Description, null);
    }
}
