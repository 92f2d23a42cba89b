package com.pellevia.core.services;

/**
 * Empty class with no members.
 */
public class AthanServiceBackup {}
