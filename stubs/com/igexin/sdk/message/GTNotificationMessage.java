// Stand-in for a Getui push SDK message class (com.igexin.sdk.message), which no registry serves.
// Only the getters GT_IntentService reads. (None: it is only passed along.)
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
