package com.telraren.eitvplay.activities;

/**
 * Holds three text values; each stays null until assigned.
 */
final public class ConfigHolder {
    public String firstText;
    public String secondText;
    public String thirdText;
}
