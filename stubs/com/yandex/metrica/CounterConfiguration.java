// Compile-only stand-in for an analytics service's counter configuration, so that l1.java builds.
package com.yandex.metrica;

public class CounterConfiguration {
    public CounterConfiguration(i_2 config) {
    }
}
