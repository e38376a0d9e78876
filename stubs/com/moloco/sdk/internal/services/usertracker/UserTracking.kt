// Stand-in for the Moloco SDK's user tracking types (only the types are used).
package com.moloco.sdk.internal.services.usertracker

interface UserSessionTracker
interface UserStore
interface UserTracker

class UserSessionTrackerImpl : UserSessionTracker
