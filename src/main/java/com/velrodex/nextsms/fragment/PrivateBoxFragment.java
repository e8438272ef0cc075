package com.velrodex.nextsms.fragment;

/** The private box page of a signed-in account whose private box is on: its conversation list (mode 0). */
public class PrivateBoxFragment extends PrivateBoxModeFragment
{
}
