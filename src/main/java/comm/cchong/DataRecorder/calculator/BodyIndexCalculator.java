/*
 * Maps a BMI or body-fat percentage to a localized category string, choosing thresholds by age and
 * sex. getBMIResult uses a separate four-band scale for each year of age from 6 to 18 and each
 * sex, plus one shared scale for everyone older. getFatRateResult uses five bands in three age
 * groups from 16 up. Both return an empty string for ages below their range. RecordItemViewHolder
 * compares the BMI result against the same resource strings to pick a face, so the exact strings
 * returned here also serve as category keys.
 */
package comm.cchong.DataRecorder.calculator;

import android.content.Context;

import comm.cchong.BloodAssistantPro.R;

public class BodyIndexCalculator {

	/**
	 * Walks an if-else ladder by exact age, then by sex, then through three strictly-less-than
	 * bounds. A value equal to a bound therefore lands in the higher band. For example, a
	 * 10-year-old girl with 20.0 is not below 20.0 but is below 22.1, so she gets bmi_3.
	 */
	public static String getBMIResult(Context aContext, float bmi, boolean isMale, int age) {
		String result = "";
		try {
			// Every age under 6, including 0 and negatives, returns the empty string.
			// RecordItemViewHolder replaces ages of 0 or less with 20 before calling, so only ages
			// 1 to 5 reach this from there.
			if (age < 6) {
				result = "";
			} else if (age == 6) {
				if (isMale) {
					// The float argument is widened to double for these comparisons against double
					// literals. 13.4f widens to about 13.3999996, so it still counts as below 13.4
					// and gets bmi_1. Bounds such as 18.5, 24.0 and 28.0 are exact in both types.
					if (bmi < 13.4) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 16.9) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 18.2) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 13.1) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 16.7) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 18.1) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 7) {
				if (isMale) {
					if (bmi < 13.6) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 17.4) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 19.2) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 13.2) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 17.2) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 18.9) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 8) {
				if (isMale) {
					if (bmi < 13.8) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 18.1) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 20.3) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 13.4) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 18.1) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 19.9) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 9) {
				if (isMale) {
					if (bmi < 14.0) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 18.9) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 21.4) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 13.7) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 19.0) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 21.0) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 10) {
				if (isMale) {
					if (bmi < 14.3) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 19.6) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 22.5) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 14.1) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 20.0) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 22.1) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 11) {
				if (isMale) {
					if (bmi < 14.7) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 20.3) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 23.6) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 14.6) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 21.1) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 23.3) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 12) {
				if (isMale) {
					if (bmi < 15.1) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 21.0) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 24.7) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 15.2) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 21.9) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 24.5) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 13) {
				if (isMale) {
					if (bmi < 15.7) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 21.9) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 25.7) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 15.8) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 22.6) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 25.6) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 14) {
				if (isMale) {
					if (bmi < 16.3) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 22.6) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 26.4) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					// At 14 both sexes share the lowest bound of 16.3, and only the two upper
					// bounds differ.
					if (bmi < 16.3) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 23.0) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 26.3) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 15) {
				if (isMale) {
					if (bmi < 16.8) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 23.1) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 26.9) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 16.7) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 23.4) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 26.9) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 16) {
				if (isMale) {
					if (bmi < 17.3) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 23.5) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 27.4) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 16.9) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 23.7) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 27.4) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 17) {
				if (isMale) {
					if (bmi < 17.7) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 23.8) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 27.8) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 17.1) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 23.8) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 27.7) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else if (age == 18) {
				// At 18 both sexes share the upper bounds of 24.0 and 28.0, and only the lowest
				// bound differs.
				if (isMale) {
					if (bmi < 18.1) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 24.0) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 28.0) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				} else {
					if (bmi < 17.1) {
						result = aContext.getString(R.string.cc_data_bmi_1);
					} else if (bmi < 24.0) {
						result = aContext.getString(R.string.cc_data_bmi_2);
					} else if (bmi < 28.0) {
						result = aContext.getString(R.string.cc_data_bmi_3);
					} else {
						result = aContext.getString(R.string.cc_data_bmi_4);
					}
				}
			} else {
				// Every age above 18 uses this one scale, with sex ignored. For example, 23.9
				// gives bmi_2, while 24.0 gives bmi_3.
				if (bmi < 18.5) {
					result = aContext.getString(R.string.cc_data_bmi_1);
				} else if (bmi < 24.0) {
					result = aContext.getString(R.string.cc_data_bmi_2);
				} else if (bmi < 28.0) {
						result = aContext.getString(R.string.cc_data_bmi_3);
				} else {
					result = aContext.getString(R.string.cc_data_bmi_4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Unlike getBMIResult, this has no try/catch, so an exception from getString reaches the
	 * caller. Each older age group raises every bound: male bounds rise by 1 from 16–39 to 40–59
	 * and by 2 more at 60+, and female bounds rise by 1 at each step.
	 */
	public static String getFatRateResult(Context aContext, float fatRate, boolean isMale, int age) {
        String result = "";
        // Any age under 16, including 0 or negative values, gives no category.
        if (age < 16) {
            result = "";
        }
        else if (age < 40) {
            if (isMale) {
                // Bounds are exclusive, so a 30-year-old man at 16.0 is not below 16.0 but is
                // below 21.0, and gets fatrate_3.
                if (fatRate < 10.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_1);
                }
                else if (fatRate < 16.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_2);
                }
                else if (fatRate < 21.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_3);
                }
                else if (fatRate < 26.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_4);
                }
                else {
                    result = aContext.getString(R.string.cc_data_fatrate_5);
                }
            }
            else {
                // For women aged 16 to 39, 27.0 is not below 27.0 but is below 34.0, so it gives
                // fatrate_3.
                if (fatRate < 20.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_1);
                }
                else if (fatRate < 27.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_2);
                }
                else if (fatRate < 34.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_3);
                }
                else if (fatRate < 39.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_4);
                }
                else {
                    result = aContext.getString(R.string.cc_data_fatrate_5);
                }
            }
        }
        else if (age < 60) {
            // Ages 40 to 59. A 45-year-old man at 17.0 misses the 17.0 bound and gets fatrate_3.
            if (isMale) {
                if (fatRate < 11.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_1);
                }
                else if (fatRate < 17.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_2);
                }
                else if (fatRate < 22.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_3);
                }
                else if (fatRate < 27.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_4);
                }
                else {
                    result = aContext.getString(R.string.cc_data_fatrate_5);
                }
            }
            else {
                if (fatRate < 21.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_1);
                }
                else if (fatRate < 28.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_2);
                }
                else if (fatRate < 35.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_3);
                }
                else if (fatRate < 40.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_4);
                }
                else {
                    result = aContext.getString(R.string.cc_data_fatrate_5);
                }
            }
        }
        else {
            // Every age of 60 or more falls here. A 70-year-old woman at 41.0 is not below 41.0
            // and gets fatrate_5.
            if (isMale) {
                if (fatRate < 13.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_1);
                }
                else if (fatRate < 19.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_2);
                }
                else if (fatRate < 24.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_3);
                }
                else if (fatRate < 29.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_4);
                }
                else {
                    result = aContext.getString(R.string.cc_data_fatrate_5);
                }
            }
            else {
                if (fatRate < 22.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_1);
                }
                else if (fatRate < 29.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_2);
                }
                else if (fatRate < 36.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_3);
                }
                else if (fatRate < 41.0f) {
                    result = aContext.getString(R.string.cc_data_fatrate_4);
                }
                else {
                    result = aContext.getString(R.string.cc_data_fatrate_5);
                }
            }
        }
        return result;
    }
}
