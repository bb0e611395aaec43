// Stand-in for OneSignal's shortcut badger (not served): only a parameter type of BadgeQueryHandler.
package com.onesignal.shortcutbadger.impl;

public class SonyHomeBadger {
}
