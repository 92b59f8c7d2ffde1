package com.obridor.ads.controller;

/**
 * Where an ad's load stands.
 */
enum AdState {
    LOADED,
    FAILED
}
