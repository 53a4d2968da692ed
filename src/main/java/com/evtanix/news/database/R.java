package com.evtanix.news.database;

public final class R {
}
