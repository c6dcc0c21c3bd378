/*
 * Builds the label arrays for a date and time wheel picker. getMonthDayWeekDay makes one label per
 * day of a given year, such as "3月5日 周X". It picks 365 or 366 entries with isRun. For each day it
 * writes the month and day label from cumulative month offsets and calls get to turn the
 * day-of-year into a yyyy-MM-dd string. getFullDateWeekTime then parses that string into a weekday
 * name. get leaves its month and day in static fields, and yr is static too, so these values are
 * shared by every caller. getHour and getMin return fixed labels whose index equals the hour or
 * minute.
 */
package com.selneza.diancaiba.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WheelTimeValue {
	
	 /**
	  * Replaced by a new array on each getMonthDayWeekDay call, so an array returned earlier is
	  * never overwritten by later calls.
	  */
	 static String[] yr;//记录天
	 
	 /**
	  * Scratch values that get writes and then joins into its result string.
	  */
	 private static String month,day,hour,minute;
	 
	 
	 /**
	  * year must be a decimal integer string, or Integer.valueOf in isRun throws
	  * NumberFormatException. Index i is the zero-based day of the year. Each branch bound is the
	  * cumulative day count at a month's end (31, 60, 91 … in a leap year), and subtracting the
	  * previous bound gives the day of the month. Every entry also builds its own parser and
	  * Calendar through getFullDateWeekTime, so the work is repeated 365 or 366 times per call.
	  */
	 public static String [] getMonthDayWeekDay(String year) {
		 if (isRun(year)==true) {
			 	yr = new String [366];
				for (int i = 0; i < yr.length; i++) {
					if (i < 31 && i >= 0) {
						// January needs no offset: i = 0 gives day 1 and get(1, year) gives
						// "year-01-01".
						yr[i] = "1月" + (i + 1) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 60 && i >= 31) {
						// Leap February spans indices 31 to 59. Example: i = 59 gives (59 + 1) -
						// 31 = 29, so the label is "2月29日".
						yr[i] = "2月" + ((i + 1) - 31) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 91 && i >= 60) {
						// Leap March starts one index later than in a common year: i = 60 gives
						// day 1.
						yr[i] = "3月" + ((i + 1) - 60) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 121 && i >= 91) {
						yr[i] = "4月" + ((i + 1) - 91) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 152 && i >= 121) {
						yr[i] = "5月" + ((i + 1) - 121) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 182 && i >= 152) {
						yr[i] = "6月" + ((i + 1) - 152) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 213 && i >= 182) {
						yr[i] = "7月" + ((i + 1) - 182) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 244 && i >= 213) {
						yr[i] = "8月" + ((i + 1) - 213) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 274 && i >= 244) {
						yr[i] = "9月" + ((i + 1) - 244) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 305 && i >= 274) {
						yr[i] = "10月" + ((i + 1) - 274) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 335 && i >= 305) {
						yr[i] = "11月" + ((i + 1) - 305) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 366 && i >= 335) {
						// Leap December spans indices 335 to 365, so the last index 365 gives day
						// 31.
						yr[i] = "12月" + ((i + 1) - 335) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					}
				}
			} else {
				// Common year: February ends at index 58, so i = 59 falls in the March branch and
				// gives (59 + 1) - 59 = 1, that is "3月1日".
				yr = new String [365];
				for (int i = 0; i < yr.length; i++) {
					if (i < 31 && i >= 0) {
						yr[i] = "1月" + (i + 1) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 59 && i >= 31) {
						yr[i] = "2月" + ((i + 1) - 31) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 90 && i >= 59) {
						yr[i] = "3月" + ((i + 1) - 59) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 120 && i >= 90) {
						yr[i] = "4月" + ((i + 1) - 90) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 151 && i >= 120) {
						yr[i] = "5月" + ((i + 1) - 120) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 181 && i >= 151) {
						yr[i] = "6月" + ((i + 1) - 151) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 212 && i >= 181) {
						yr[i] = "7月" + ((i + 1) - 181) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 243 && i >= 212) {
						yr[i] = "8月" + ((i + 1) - 212) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 273 && i >= 243) {
						yr[i] = "9月" + ((i + 1) - 243) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 304 && i >= 273) {
						yr[i] = "10月" + ((i + 1) - 273) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 334 && i >= 304) {
						yr[i] = "11月" + ((i + 1) - 304) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					} else if (i < 365 && i >= 334) {
						// The last index, 364, gives (364 + 1) - 334 = 31.
						yr[i] = "12月" + ((i + 1) - 334) + "日" + " " + getFullDateWeekTime(get(i + 1,year));
					}
				}
			}
			// Returns the same array object that yr now refers to.
			return yr;
		    }
		
		
		/**
		 * A new 24-entry array on each call, "0时" to "23时", so index n is hour n.
		 */
		public static String [] getHour(){
			String[] value = { "0时", "1时", "2时", "3时", "4时",  "5时",  
			               "6时", "7时", "8时","9时", "10时",  "11时",  "12时",  
			               "13时", "14时", "15时","16时", "17时", "18时", "19时", "20时",  
			               "21时", "22时", "23时"};
			return value ;
		}
		
		/**
		 * A new 60-entry array on each call, so index n is minute n.
		 */
		public static String [] getMin(){
			String[] value = { "0分", "1分", "2分", "3分", "4分",  "5分",  
			               "6分", "7分", "8分","9分", "10分",  "11分",  "12分",  
			               "13分", "14分", "15分","16分", "17分", "18分", "19分", "20分", 
			               "21分", "22分", "23分", "24分", "25分",  "26分",  "27分",  
			               "28分", "29分", "30分","31分", "32分", "33分", "34分", "35分", 
			               "36分", "37分", "38分", "39分", "40分",  "41分",  "42分",  
			               "43分", "44分", "45分","46分", "47分", "48分", "49分", "50分", 
                           "51分", "52分", "53分", "54分", "55分",  "56分",  "57分",  
			               "58分", "59分"};
			return value ;
		}
		
		
		
		/**
		 * sDate is expected as yyyy-MM-dd. If parsing fails, the exception is printed and date
		 * keeps its initial value, the current time, so today's weekday is returned.
		 */
		@SuppressLint("SimpleDateFormat")
		private static String getFullDateWeekTime(String sDate){
			 String []weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
		   		Date date = new Date();
		   		
		   		try {
		   			date = sdfInput.parse(sDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
		   		calendar.setTime(date);
		   		
		   		 // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one
		   		 // indexes weekDays, which starts at 周日.
		   		 int nof = (calendar.get(Calendar.DAY_OF_WEEK) - 1);
			     // Clamps a negative index to 0, which maps to 周日.
			     if(nof <0){
			            nof = 0;
			     }
			        
			     return weekDays[nof];

		}
		
		
		
		
		/**
		 * Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. Example: 8 is
		 * true, 100 is false, 400 is true.
		 */
		private static boolean isRun(String s) {        
		        int year = Integer.valueOf(s);    
		        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);    
		    }
		 
		/**
		 * value is a one-based day of the year. It is decremented so that the same zero-based
		 * month bounds used by getMonthDayWeekDay apply. Each branch subtracts its month's
		 * starting index and zero-pads days below 10. Example, common year, value 45: 44 falls in
		 * [31, 59), 44 - 31 = 13, day 14, so the result is "year-02-14". A value outside 1 to 366
		 * matches no branch and keeps month and day from the previous call, or null before any
		 * call.
		 */
		private static String  get(int value,String year) { 
		    	  
		    	value--;    
		        if (WheelTimeValue.isRun(year)==true) {    
		            if (value < 31 && value >= 0) {      
		                month = "01";    
		                // (value + 1) > 9 means the day is 10 or more. Smaller days get a leading
		                // zero, so the day is always two digits.
		                if ((value+1) > 9) {    
		                    day = String.valueOf(value + 1);    
		                } else {    
		                    day = "0" + (value + 1);    
		                }    
		            } else if (value < 60 && value >= 31) {    
		                // Leap February: indices 31 to 59 become offsets 0 to 28, that is days 01
		                // to 29.
		                value = value - 31;    
		                 month = "02";    
		                 if ((value+1) > 9) {    
		                     day = String.valueOf(value + 1);    
		                 } else {    
		                     day = "0" + (value + 1);    
		                 }        
		           } else if (value < 91 && value >= 60) {    
		                // Leap March starts at index 60, one later than the common-year 59 used
		                // below.
		                value = value - 60;    
		                month = "03";    
		                if ((value+1) > 9) {    
		                    day = String.valueOf(value + 1);    
		               } else {    
		                   day = "0" + (value + 1);    
		              }        
		          } else if (value < 121 && value >= 91) {     
		              value = value - 91;    
		              month = "04";    
		              if ((value+1) > 9) {    
		                  day = String.valueOf(value + 1);    
		              } else {    
		                  day = "0" + (value + 1);    
		              }        
		        } else if (value < 152 && value >= 121) {
		            value = value - 121;    
		            month = "05";    
		            if ((value+1) > 9) {    
		                day = String.valueOf(value + 1);    
		              } else {    
		                   day = "0" + (value + 1);    
		               }        
		           } else if (value < 182 && value >= 152) {    
		                value = value - 152;    
		                month = "06";    
		                 if ((value+1) > 9) {    
		                     day = String.valueOf(value + 1);    
		                 } else {    
		                     day = "0" + (value + 1);    
		                 }        
		             } else if (value < 213 && value >= 182) {    
		                  value = value - 182;    
		                  month = "07";    
		                  if ((value+1) > 9) {    
		                      day = String.valueOf(value + 1);    
		                  } else {    
		                      day = "0" + (value + 1);    
		                  }        
		              } else if (value < 244 && value >= 213) {    
		                     value = value - 213;    
		                     month = "08";    
		                     if ((value+1) > 9) {    
		                         day = String.valueOf(value + 1);    
		                     } else {    
		                         day = "0" + (value + 1);    
		                     }        
		                 } else if (value < 274 && value >= 244) {    
		                       value = value - 244;    
		                       month = "09";    
		                       if ((value+1) > 9) {    
		                          day = String.valueOf(value + 1);    
		                      } else {    
		                          day = "0" + (value + 1);    
		                      }        
		                  } else if (value < 305 && value >= 274) {    
		                          value = value - 274;    
		                          month = "10";    
		                          if ((value+1) > 9) {    
		                              day = String.valueOf(value + 1);    
		                           } else {    
		                              day = "0" + (value + 1);    
		                          }        
		                   } else if (value < 335 && value >= 305) {    
		                          value = value - 305;    
		                          month = "11";    
		                          if ((value+1) > 9) {    
		                               day = String.valueOf(value + 1);    
		                           } else {    
		                               day = "0" + (value + 1);    
		                           }        
		                   } else if (value < 366 && value >= 335) {    
		                         // Leap December: index 365 becomes offset 30, so the day is "31".
		                         value = value - 335;    
		                         month = "12";    
		                         if ((value+1) > 9) {    
		                               day = String.valueOf(value + 1);    
		                          } else {    
		                            day = "0" + (value + 1);    
		                         }        
		             }  
		             
		        }else {    
		            if (value < 31 && value >= 0) {      
		        	    month = "01";    
		                if ((value+1) > 9) {    
		                    day = String.valueOf(value + 1);    
		               } else {    
		                     day = "0" + (value + 1);    
		                  }    
		                 } else if (value < 59 && value >= 31) {    
		                    // Common February: indices 31 to 58 give days 01 to 28.
		                    value = value - 31;    
		                     month = "02";    
		                     if ((value+1) > 9) {    
		                         day = String.valueOf(value + 1);    
		                   } else {    
		                        day = "0" + (value + 1);    
		                          }        
		                }  else if (value < 90 && value >= 59) {    
		                         // Common March starts at index 59, so value 60 (index 59) gives
		                         // "03-01".
		                         value = value - 59;    
		                          month = "03";    
		                           if ((value+1) > 9) {    
		                                day = String.valueOf(value + 1);    
		                               } else {    
		                                day = "0" + (value + 1);    
		                          }        
		                   }  else if (value < 120 && value >= 90) {    
		                            value = value - 90;    
		                            month = "04";    
		                            if ((value+1) > 9) {    
		                                 day = String.valueOf(value + 1);    
		                             } else {    
		                                 day = "0" + (value + 1);    
		                            }        
		                      } else if (value < 151 && value >= 120) {    
		                             value = value - 120;    
		                             month = "05";    
		                              if ((value+1) > 9) {    
		                                    day = String.valueOf(value + 1);    
		                              } else {    
		                                   day = "0" + (value + 1);    
		                              }        
		               } else if (value < 181 && value >= 151) {    
		                          value = value - 151;    
		                           month = "06";    
		                          if ((value+1) > 9) {    
		                                day = String.valueOf(value + 1);    
		                              } else {    
		                                   day = "0" + (value + 1);    
		                              }        
		               } else if (value < 212 && value >= 181) {    
		                           value = value - 181;    
		                           month = "07";    
		                           if ((value+1) > 9) {    
		                                  day = String.valueOf(value + 1);    
		                            } else {    
		                                   day = "0" + (value +1);    
		                            }        
		                } else if (value < 243 && value >= 212) {    
		                           value = value - 212;    
		                          month = "08";    
		                         if ((value+1) > 9) {    
		                                day = String.valueOf(value + 1);    
		                           } else {    
		                                  day = "0" + (value + 1);    
		                          }        
		              } else if (value < 273 && value >= 243) {    
		                        value = value - 243;    
		                        month = "09";    
		                         if ((value+1) > 9) {    
		                                 day = String.valueOf(value + 1);    
		                          } else {    
		                                  day = "0" + (value+1);    
		                         }        
		               } else if (value < 304 && value >= 273) {    
		                          value = value - 273;    
		                          month = "10";    
		                          if ((value+1) > 9) {    
		                                  day = String.valueOf(value + 1);    
		                          } else {    
		                                day = "0" + (value + 1);    
		                          }        
		                  } else if (value < 334 && value >= 304) {    
		                             value = value - 304;    
		                             month = "11";    
		                             if ((value+1) > 9) {    
		                                day = String.valueOf(value + 1);    
		                              } else {    
		                                      day = "0" + (value + 1);    
		                              }        
		                     } else if (value < 365 && value >= 334) {    
		    
		                            // The last common-year index, 364, becomes offset 30, so the
		                            // day is "31".
		                            value = value - 334;    
		                            month = "12";    
		                             if ((value+1) > 9) {    
		                                  day = String.valueOf(value +1);    
		                              } else {    
		                                 day = "0" + (value + 1);    
		                              }        
		                       }  
		            }        
		        
		        // Returns strings such as "year-12-31", which getFullDateWeekTime parses with the
		        // pattern yyyy-MM-dd.
		        return year + "-" + month + "-" + day;
		        
		    }
		 

}
