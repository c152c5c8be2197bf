/*
 * Enumerates entry kinds, each carrying an integer code that a when expression maps to a model
 * class when each constant is constructed.
 */
package com.torsavia.org.main.model

/**
 * type can be reassigned, but cls is computed only at construction, so a later change to type
 * leaves cls unchanged.
 */
public enum class MainType (var type: Int) {
    /**
     * Codes 0, 101, 102 and 91 match no branch, so type_myself, type_wifi, type_weather and
     * type_banner get a null cls.
     */
    type_myself(0),
    type_wifi(101),
    type_weather(102),
    type_banner(91),
    type_point(3),
    type_walk(5),
    type_achievenment(6),
    type_task(7),
    type_ranking(8),
    type_sign(10),
    type_park(11),
    type_event(12),
    type_collection(13),
    type_coupon(16);

    // Model class picked once from the type code at construction
    var cls: Class<*>? = when (type) {
        // Branch keys repeat the enum codes literally, so renumbering a constant requires changing
        // its branch too.
        3 -> MainPointModel::class.java
        5 -> MainWalkModel::class.java
        6 -> MainAchiModel::class.java
        7 -> MainTaskModel::class.java
        8 -> MainRankModel::class.java
        10 -> MainSignModel::class.java
        11 -> MainParkModel::class.java
        12 -> MainEventModel::class.java
        13 -> MainColectModel::class.java
        16 -> MainCouponModel::class.java
        else -> null
    }
}
