// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: a search answer; the search service answers none here.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
