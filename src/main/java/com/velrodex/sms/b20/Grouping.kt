package com.velrodex.sms.b20

/**
 * 统计每个键在源序列中出现的次数，返回一个[Map]，将每个键映射到该键的源元素的出现次数。
 */
fun <T, K> Grouping<T, K>.a(): Map<K, Int> {
    val result = mutableMapOf<K, Int>()
    for (element in sourceIterator()) {
        val key = keyOf(element)
        // First sighting stores 0, then 1; keys a, b, a give {a=2, b=1}.
        result[key] = result.getOrPut(key) { 0 } + 1
    }
    return result
}

/**
 * Replaces every value of this map in place with the result of [f] and returns the same map.
 */
@Suppress("UNCHECKED_CAST")
private inline fun <K, V, R> MutableMap<K, V>.b(f: (Map.Entry<K, V>) -> R): MutableMap<K, R> {
    // Values are overwritten in place, so the returned map is this same instance.
    entries.forEach {
        (it as MutableMap.MutableEntry<K, R>).setValue(f(it))
    }
    return (this as MutableMap<K, R>)
}
