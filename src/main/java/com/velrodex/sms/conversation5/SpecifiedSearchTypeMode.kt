package com.velrodex.sms.conversation5

/**
 * One entry of the search screen's "search by type" grid: its label and the search type it starts
 * (2 files, 3 scheduled tasks, 4 failed messages, 5 locked messages ...).
 */
data class SpecifiedSearchTypeMode(val label: String, val type: Int)
