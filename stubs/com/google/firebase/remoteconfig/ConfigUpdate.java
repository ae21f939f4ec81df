// Stand-in for Firebase Remote Config (no registry serves it): the keys that a live update
// changed. The stand-in gets no live updates.
package com.google.firebase.remoteconfig;

import java.util.Set;

public abstract class ConfigUpdate {
    public abstract Set<String> getUpdatedKeys();
}
