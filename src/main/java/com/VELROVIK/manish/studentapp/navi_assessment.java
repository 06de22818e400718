package com.VELROVIK.manish.studentapp;

// A drawer screen with its own title (its label in the manifest) and nothing more yet
public class navi_assessment extends welcomescreen {
}
