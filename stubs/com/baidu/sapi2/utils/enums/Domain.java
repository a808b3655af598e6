// Stand-in for the passport SDK's Domain enum: the online, RD and QA passport environments.
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE,
    DOMAIN_RD,
    DOMAIN_QA
}
