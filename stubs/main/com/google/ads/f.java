// Stand-in for the ad SDK's ad slot, passed along by the mediation runnables ao and at.
package com.google.ads;

class f {
}
