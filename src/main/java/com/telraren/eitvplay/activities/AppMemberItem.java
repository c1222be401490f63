/*
 * Plain holder for one app member's display data, with no behavior.
 */
package com.telraren.eitvplay.activities;

/**
 * Holds the name, icon address and domain of one app member; each stays null until assigned.
 */
final public class AppMemberItem {
    public String name;
    public String iconUrl;
    public String domain;
}
