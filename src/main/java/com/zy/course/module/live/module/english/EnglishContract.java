/*
 * Holds the IStatistics marker interface, which EnglishStatistics implements; the interface
 * declares no methods.
 */
package com.zy.course.module.live.module.english;

public class EnglishContract {

    public interface IStatistics {

    }
}
