// Stand-in for the Baidu location SDK's service constants interface (com.baidu.location, served by no registry).
package com.baidu.location;

public interface ServiceConstants {
}
