package com.ixbezo.doublelockscreen.service;

/**
 * Declares no fields or methods.
 */
class UnusedPlaceholder {
}
