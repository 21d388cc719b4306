package com.calrorix.android;

/**
 * Stores public static fields that can be sync'd with the server
 * and modified at runtime.
 */
public class LeanplumVariables {

  @com.leanplum.annotations.Variable
  public static boolean tedIndiaContentVisibleInHome;

  /*
   * Enables the use of English speaker names for the simplified Chinese language.
   */
  @com.leanplum.annotations.Variable
  public static boolean chineseSimplifiedLanguageEnglishSpeakerNames;


  /**
   * defaultBackupSubsOn, tracks the experiment for enabling backup subs.
   */
  @com.leanplum.annotations.Variable(name = "Default Backup Subs On")
  public static boolean defaultBackupSubsOn;
}
