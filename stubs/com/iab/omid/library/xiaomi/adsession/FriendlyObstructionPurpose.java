package com.iab.omid.library.xiaomi.adsession;

/** Stand-in for the OM SDK (Xiaomi build) purpose of a view over an ad (the type only is used). */
public enum FriendlyObstructionPurpose {
}
