// Compile-only stand-in for an analytics service's configuration, so that l1.java builds.
// Nothing calls l1; this is not the service's code.
package com.yandex.metrica;

public class i_2 {
    public String userProfileID;
    public String apiKey;
}
