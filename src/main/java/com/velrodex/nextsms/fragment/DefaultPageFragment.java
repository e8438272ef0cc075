package com.velrodex.nextsms.fragment;

/** The page of a drawer id that has none of its own: the conversations. */
public class DefaultPageFragment extends BatchFragment
{
}
