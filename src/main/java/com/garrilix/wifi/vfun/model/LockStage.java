package com.garrilix.wifi.vfun.model;

/**
 * Stages of recording a lock pattern. Introduction must stay first: the saved "uiStage" is an
 * ordinal and a missing one reads as 0.
 */
public enum LockStage {
    Introduction,
    ChoiceTooShort,
    NeedToConfirm,
    ConfirmWrong,
    ChoiceConfirmed
}
