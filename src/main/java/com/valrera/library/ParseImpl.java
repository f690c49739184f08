/*
 * Base for request handlers on the default EventBus: for each flag, a subclass supplies the
 * request parameters, the URL and a parser for the response text. onEvent answers a
 * GET_OBJECTS_CODE event with parameters and URL, and a PARSE_CODE event with parsed data,
 * reposting the same event under the reply code. The other helpers turn loose JSON values into
 * numbers, dates and strings, returning a default instead of throwing.
 */
package com.valrera.library;

import android.text.SpannableString;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParseImpl<T> {
	private static final Gson gson = new Gson();
	
	public SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss"),
			shortDateFormat = new SimpleDateFormat("yyyy-MM-dd"),
			timeFormat = new SimpleDateFormat("HH:mm:ss"),
			shortDateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
	
	private EventBus eventBus = EventBus.getDefault();
	protected ParseImpl(){
		// Registering here means every subclass instance receives each HttpEvent, since EventBus
		// matches by class and ignores the type argument.
		eventBus.register(this);
	}

	public static <T> T getObject(JSONObject object, String key) {
		// A missing or null key yields the empty string whatever T is, so a caller expecting
		// another type gets a ClassCastException.
		T s = (T) "";
		if (!object.isNull(key))
			try {
				s = (T) object.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return s;
	}
	
	public static <T> T getResult(String result, Type type) {
		return gson.fromJson(result, type);
	}

	public abstract List<NameValuePair> InitObject(int flag, List<Object> objects);
	
	public Boolean IsEmpty(String s) {
		return (s == null || "".equals(s));
	}
	
	public abstract T ParseObject(int flag, String result);

	public Boolean getBoolean(Object s) {
		Boolean b = false;
		try {
			// parseBoolean gives true only for "true" in any letter case; anything else, or null,
			// gives false.
			if (s != null)
				b = Boolean.parseBoolean(s.toString());
		} catch (Exception e) {
		}
		return b;
	}

	public Date getDate(Object s) {
		// Falls back to the current time when s is null or does not parse.
		Date b = new Date();
		try {
			if (s != null) {
				if (s instanceof Date) {
					b = (Date) s;
				} else {
					// Replacing 'T' lets ISO-style text with a T separator match the
					// space-separated pattern.
					String n = getString(s).replace('T', ' ');
					b = dateFormat.parse(n);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public String getDateString(Object s) {
		String t = getString(s);
		if (t != null && !t.equals("")) {
			try {
				if (s instanceof Date) {
					t = dateFormat.format(s);
				} else {
					t = t.replace('T', ' ');
					// Date.parse accepts slashes, so the leading "year-month-" becomes
					// "year/month/"; on failure t keeps the T-replaced text.
					Date d = new Date(Date.parse(t.replaceFirst("^(\\d+)-(\\d+)-", "$1/$2/")));
					t = dateFormat.format(d);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	public Double getDouble(Object s) {
		Double b = 0.0;
		if (s != null) {
			String a = s.toString();
			try {
				// Grouping commas are dropped, so "1,234.5" gives 1234.5; unparseable text leaves
				// 0.0.
				if (a.indexOf(",") != -1)
					a = a.replaceAll(",", "");
				b = Double.valueOf(a);
			} catch (Exception e) {
			}
		}
		return b;
	}

	public String getDoubleString(Object s) {
		String a = "";
		if (s != null) {
			a = s.toString();
			try {
				// Only scientific notation is rewritten: 1.5E7 becomes "15000000"; a non-Number s
				// makes format throw and yields an empty string.
				if (a.indexOf("E") != -1) {
					NumberFormat nf = NumberFormat.getInstance();
					nf.setGroupingUsed(false);
					nf.setMaximumFractionDigits(340);
					a = nf.format(s);
				}
			} catch (Exception e) {
				a = "";
			}
		}
		return a;
	}

	public Float getFloat(Object s) {
		Float b = 0.0f;
		if (s != null) {
			String a = s.toString();
			try {
				if (!"".equals(a))
					b = Float.parseFloat(a);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return b;
	}
	
	public abstract String getHttpUrl(int flag);

	public Integer getInteger(Object s) {
		Integer b = 0;
		try {
			// The value goes through its string form, so a Double 3.0 becomes "3.0", fails to
			// parse and yields 0.
			if (s != null)
				b = Integer.valueOf("" + s);
		} catch (Exception e) {
		}
		return b;
	}

	public Long getLong(Object s) {
		Long b = 0l;
		try {
			if (s != null)
				b = Long.valueOf("" + s);
		} catch (Exception e) {
		}
		return b;
	}

	public Date getShortDate(Object s) {
		Date b = new Date();
		try {
			if (s != null) {
				if (s instanceof Date) {
					b = (Date) s;
				} else {
					String n = getString(s).replace('T', ' ');
					// parse reads from the start and ignores trailing text, so a full date-time
					// string gives its date at midnight.
					b = shortDateFormat.parse(n);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public String getShortDateString(Object s) {
		String t = getString(s);
		if (t != null && !t.equals("")) {
			try {
				if (s instanceof Date) {
					t = shortDateFormat.format(s);
				} else {
					Date d = new Date(Date.parse(t.replaceFirst("^(\\d+)-(\\d+)-", "$1/$2/")));
					t = shortDateFormat.format(d);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	public String getShortDateString2(Object s) {
		String t = getString(s);
		if (t != null && !t.equals("")) {
			try {
				if (s instanceof Date) {
					t = shortDateFormat2.format(s);
				} else {
					Date d = new Date(Date.parse(t.replaceFirst("^(\\d+)-(\\d+)-", "$1/$2/")));
					t = shortDateFormat2.format(d);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	public SpannableString getSpannableString(Object s) {
		SpannableString b = null;
		try {
			if (s != null) {
				// Any object other than a SpannableString fails the cast, and the swallowed
				// exception leaves null.
				b = (SpannableString) s;
			}
		} catch (Exception e) {
		}
		return b;
	}

	public String getString(Object s) {
		String b = "";
		try {
			if (s != null)
				b = "" + s;
		} catch (Exception e) {
		}
		return b;
	}

	public String getTimeString(Object s) {
		String t = getString(s);
		if (t != null && !t.equals("")) {
			try {
				if (s instanceof Date) {
					t = timeFormat.format(s);
				} else {
					Date d = new Date(Date.parse(t.replaceFirst("^(\\d+)-(\\d+)-", "$1/$2/")));
					t = timeFormat.format(d);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}
	
	public void onEvent(HttpEvent<T> event) {
		if (event.getCode() == HttpEvent.GET_OBJECTS_CODE) {
			// The code must change before reposting, because this handler also receives the
			// reposted event and would otherwise answer it again endlessly.
			event.setCode(HttpEvent.RE_OBJECTS_CODE);
			event.setNameValuePairs(InitObject(event.getFlag(),event.getObjects()));
			event.setUrl(getHttpUrl(event.getFlag()));
			this.eventBus.post(event);
		} else if (event.getCode() == HttpEvent.PARSE_CODE) {
			event.setCode(HttpEvent.RE_PARSE_CODE);
			event.setData(ParseObject(event.getFlag(),event.getResult()));
			this.eventBus.post(event);
		}
	}
}
