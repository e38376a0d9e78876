package com.unity3d.mediation.rewarded;

/** Stand-in for the LevelPlay SDK's reward of a rewarded ad (the code reads nothing of it). */
public class LevelPlayReward {
}
