package com.zalrelia.center.account;

/**
 * An operator's account of the console, from the settings.<br>
 */
public final class Account
{
    private String name;
    private String password;
    private String role;

    public Account (String name, String password, String role)
    {
        this.name = name;
        this.password = password;
        this.role = role;
    }

    public String getName ()
    {
        return name;
    }

    public String getRole ()
    {
        return role;
    }

    /**
     * @return true when the name and the password are this account's
     */
    public boolean matches (String name, String password)
    {
        // Both must match exactly; a null name or password never matches.
        return this.name.equals(name) && this.password.equals(password);
    }
}
