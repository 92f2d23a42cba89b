#!/usr/bin/env python3
# Builds the prayer-times database src/main/assets/databases/Athan and the city arrays
# src/main/res/values/cities.xml (plain python3, sqlite3 module only).
#
# Times: standard astronomical method, Fajr at 19 deg, Isha at 17 deg below the horizon, Asr at
# shadow ratio 1 (Shafii), Dhuhr at solar noon, Shorouk/Maghrib at sunrise/sunset (0.833 deg),
# no safety minutes, rounded to the nearest minute, in GMT+0, one row per day of the leap year 2024.
# Sun position: the low-precision formulas of the U.S. Naval Observatory (declination, equation of
# time), each time refined by three passes with the sun taken at that time.
# Coordinates: approximate city-centre latitude/longitude (degrees, east positive).
# Usage: python3 tools/make_athan_db.py   (from the repository root)

import math
import os
import sqlite3
from datetime import date, timedelta

YEAR = 2024
DB_VERSION = 6  # AthanDb's version: a matching user_version opens without upgrade scripts

# Ville_Values (database name), Ville_ar (shown), Ville_arabic, latitude, longitude
CITIES = [
    ("Agadir", "Agadir", "أكادير", 30.4278, -9.5981),
    ("Ahfir", "Ahfir", "أحفير", 34.9514, -2.1003),
    ("Ain Harrouda", "Aïn Harrouda", "عين حرودة", 33.6375, -7.4497),
    ("Ain Taoujdate", "Aïn Taoujdate", "عين تاوجطات", 33.9336, -5.2130),
    ("Akhfenir", "Akhfenir", "أخفنير", 28.0950, -12.0470),
    ("Al Hoceima", "Al Hoceïma", "الحسيمة", 35.2517, -3.9372),
    ("Aoulouz", "Aoulouz", "أولوز", 30.6728, -8.1800),
    ("Arfoud", "Arfoud", "أرفود", 31.4347, -4.2325),
    ("Asilah", "Asilah", "أصيلة", 35.4650, -6.0342),
    ("Assa", "Assa", "آسا", 28.6086, -9.4270),
    ("Azemmour", "Azemmour", "أزمور", 33.2878, -8.3422),
    ("Azilal", "Azilal", "أزيلال", 31.9667, -6.5667),
    ("Azrou", "Azrou", "أزرو", 33.4342, -5.2214),
    ("Bab Berred", "Bab Berred", "باب برد", 35.0167, -4.9833),
    ("Ben Guerir", "Ben Guerir", "ابن جرير", 32.2333, -7.9500),
    ("Ben Slimane", "Ben Slimane", "بنسليمان", 33.6122, -7.1211),
    ("Beni Mellal", "Béni Mellal", "بني ملال", 32.3394, -6.3608),
    ("Berkane", "Berkane", "بركان", 34.9200, -2.3200),
    ("Berrechid", "Berrechid", "برشيد", 33.2651, -7.5875),
    ("Biougra", "Biougra", "بيوكرى", 30.2144, -9.3711),
    ("Bouarfa", "Bouarfa", "بوعرفة", 32.5333, -1.9500),
    ("Boujdour", "Boujdour", "بوجدور", 26.1256, -14.4847),
    ("Boulemane", "Boulemane", "بولمان", 33.3625, -4.7303),
    ("Bouskoura", "Bouskoura", "بوسكورة", 33.4489, -7.6486),
    ("Bouznika", "Bouznika", "بوزنيقة", 33.7894, -7.1597),
    ("Casablanca", "Casablanca", "الدار البيضاء", 33.5731, -7.5898),
    ("Chefchaouen", "Chefchaouen", "شفشاون", 35.1688, -5.2636),
    ("Chichaoua", "Chichaoua", "شيشاوة", 31.5333, -8.7667),
    ("Dakhla", "Dakhla", "الداخلة", 23.6848, -15.9580),
    ("Demnate", "Demnate", "دمنات", 31.7311, -6.9989),
    ("Driouch", "Driouch", "الدريوش", 34.9767, -3.3928),
    ("El Hajeb", "El Hajeb", "الحاجب", 33.6928, -5.3711),
    ("El Jadida", "El Jadida", "الجديدة", 33.2316, -8.5007),
    ("El Kelaa des Sraghna", "El Kelâa des Sraghna", "قلعة السراغنة", 32.0481, -7.4083),
    ("Errachidia", "Errachidia", "الرشيدية", 31.9314, -4.4244),
    ("Essaouira", "Essaouira", "الصويرة", 31.5085, -9.7595),
    ("Fes", "Fès", "فاس", 34.0331, -5.0003),
    ("Figuig", "Figuig", "فجيج", 32.1167, -1.2269),
    ("Fnideq", "Fnideq", "الفنيدق", 35.8494, -5.3572),
    ("Fquih Ben Salah", "Fquih Ben Salah", "الفقيه بن صالح", 32.5000, -6.6833),
    ("Guelmim", "Guelmim", "كلميم", 28.9870, -10.0574),
    ("Guercif", "Guercif", "جرسيف", 34.2256, -3.3536),
    ("Ifrane", "Ifrane", "إفران", 33.5228, -5.1106),
    ("Imzouren", "Imzouren", "إمزورن", 35.1450, -3.8508),
    ("Inezgane", "Inezgane", "إنزكان", 30.3558, -9.5364),
    ("Jerada", "Jerada", "جرادة", 34.3117, -2.1636),
    ("Kenitra", "Kénitra", "القنيطرة", 34.2610, -6.5802),
    ("Khemisset", "Khémisset", "الخميسات", 33.8242, -6.0658),
    ("Khenifra", "Khénifra", "خنيفرة", 32.9394, -5.6681),
    ("Khouribga", "Khouribga", "خريبكة", 32.8811, -6.9063),
    ("Ksar El Kebir", "Ksar El Kébir", "القصر الكبير", 35.0017, -5.9069),
    ("Laayoune", "Laâyoune", "العيون", 27.1536, -13.2033),
    ("Larache", "Larache", "العرائش", 35.1932, -6.1557),
    ("Marrakech", "Marrakech", "مراكش", 31.6295, -7.9811),
    ("Martil", "Martil", "مرتيل", 35.6167, -5.2750),
    ("Meknes", "Meknès", "مكناس", 33.8935, -5.5473),
    ("Midelt", "Midelt", "ميدلت", 32.6852, -4.7451),
    ("Mohammedia", "Mohammédia", "المحمدية", 33.6861, -7.3829),
    ("Nador", "Nador", "الناظور", 35.1681, -2.9335),
    ("Ouarzazate", "Ouarzazate", "ورزازات", 30.9335, -6.9370),
    ("Ouazzane", "Ouazzane", "وزان", 34.7936, -5.5836),
    ("Oued Zem", "Oued Zem", "وادي زم", 32.8627, -6.5736),
    ("Oujda", "Oujda", "وجدة", 34.6867, -1.9114),
    ("Oulad Teima", "Oulad Teïma", "أولاد تايمة", 30.3950, -9.2094),
    ("Oulmes", "Oulmès", "والماس", 33.4167, -6.0000),
    ("Outat El Haj", "Outat El Haj", "أوطاط الحاج", 33.3450, -3.7050),
    ("Rabat", "Rabat", "الرباط", 34.0209, -6.8416),
    ("Rich", "Rich", "الريش", 32.2583, -4.5014),
    ("Rissani", "Rissani", "الريصاني", 31.2800, -4.2642),
    ("Safi", "Safi", "آسفي", 32.2994, -9.2372),
    ("Sale", "Salé", "سلا", 34.0531, -6.7985),
    ("Sefrou", "Sefrou", "صفرو", 33.8305, -4.8353),
    ("Settat", "Settat", "سطات", 33.0010, -7.6166),
    ("Sidi Bennour", "Sidi Bennour", "سيدي بنور", 32.6500, -8.4333),
    ("Sidi Ifni", "Sidi Ifni", "سيدي إفني", 29.3797, -10.1731),
    ("Sidi Kacem", "Sidi Kacem", "سيدي قاسم", 34.2214, -5.7081),
    ("Sidi Slimane", "Sidi Slimane", "سيدي سليمان", 34.2648, -5.9255),
    ("Skhirat", "Skhirat", "الصخيرات", 33.8500, -7.0333),
    ("Smara", "Smara", "السمارة", 26.7384, -11.6719),
    ("Souk El Arbaa", "Souk El Arbaâ", "سوق الأربعاء", 34.6833, -6.0000),
    ("Tafraout", "Tafraout", "تافراوت", 29.7167, -8.9667),
    ("Tahanaout", "Tahanaout", "تحناوت", 31.3500, -7.9500),
    ("Taliouine", "Taliouine", "تالوين", 30.5317, -7.9236),
    ("Tamesna", "Tamesna", "تامسنا", 33.8167, -6.9167),
    ("Tanger", "Tanger", "طنجة", 35.7595, -5.8340),
    ("Tantan", "Tan-Tan", "طانطان", 28.4380, -11.1030),
    ("Taounate", "Taounate", "تاونات", 34.5358, -4.6399),
    ("Taourirt", "Taourirt", "تاوريرت", 34.4073, -2.8973),
    ("Tarfaya", "Tarfaya", "طرفاية", 27.9394, -12.9261),
    ("Taroudant", "Taroudant", "تارودانت", 30.4703, -8.8770),
    ("Tata", "Tata", "طاطا", 29.7428, -7.9725),
    ("Taza", "Taza", "تازة", 34.2100, -4.0100),
    ("Temara", "Témara", "تمارة", 33.9287, -6.9066),
    ("Tetouan", "Tétouan", "تطوان", 35.5785, -5.3684),
    ("Tiflet", "Tiflet", "تيفلت", 33.8947, -6.3069),
    ("Tinghir", "Tinghir", "تنغير", 31.5147, -5.5328),
    ("Tiznit", "Tiznit", "تيزنيت", 29.6974, -9.7316),
    ("Youssoufia", "Youssoufia", "اليوسفية", 32.2463, -8.5296),
    ("Zagora", "Zagora", "زاكورة", 30.3324, -5.8384),
]

# text, title, sanad
HADITHS = [
    ("Les actes ne valent que par les intentions, et chacun n'aura que ce qu'il a eu l'intention de faire.",
     "L'intention", "Rapporté par Al-Boukhari et Mouslim, d'après Omar ibn Al-Khattab"),
    ("Aucun de vous n'est vraiment croyant tant qu'il n'aime pas pour son frère ce qu'il aime pour lui-même.",
     "La fraternité", "Rapporté par Al-Boukhari et Mouslim, d'après Anas ibn Malik"),
    ("Que celui qui croit en Allah et au Jour dernier dise du bien ou qu'il se taise.",
     "La parole", "Rapporté par Al-Boukhari et Mouslim, d'après Abou Hourayra"),
    ("Fait partie du bon islam de l'homme qu'il délaisse ce qui ne le concerne pas.",
     "Ce qui ne nous concerne pas", "Rapporté par At-Tirmidhi, d'après Abou Hourayra"),
    ("Un homme dit au Prophète : Conseille-moi. Il répondit : Ne te mets pas en colère.",
     "La colère", "Rapporté par Al-Boukhari, d'après Abou Hourayra"),
    ("Le musulman est celui dont les musulmans sont à l'abri de la langue et de la main.",
     "Le musulman", "Rapporté par Al-Boukhari et Mouslim, d'après Abdallah ibn Amr"),
    ("Facilitez et ne rendez pas les choses difficiles, annoncez la bonne nouvelle et ne faites pas fuir.",
     "La facilité", "Rapporté par Al-Boukhari et Mouslim, d'après Anas ibn Malik"),
]

FAJR_ANGLE, ISHA_ANGLE, ASR_FACTOR, RISE_ANGLE = 19.0, 17.0, 1, 0.833


def dsin(d): return math.sin(math.radians(d))
def dcos(d): return math.cos(math.radians(d))
def dtan(d): return math.tan(math.radians(d))
def darcsin(x): return math.degrees(math.asin(x))
def darccos(x): return math.degrees(math.acos(max(-1.0, min(1.0, x))))
def darctan2(y, x): return math.degrees(math.atan2(y, x))
def darccot(x): return math.degrees(math.atan(1.0 / x))


def julian(y, m, d):
    if m <= 2:
        y -= 1
        m += 12
    a = y // 100
    return math.floor(365.25 * (y + 4716)) + math.floor(30.6001 * (m + 1)) + d + 2 - a + a // 4 - 1524.5


def sun_position(jd):
    """Declination (deg) and equation of time (hours) at Julian date jd."""
    n = jd - 2451545.0
    g = (357.529 + 0.98560028 * n) % 360
    q = (280.459 + 0.98564736 * n) % 360
    lon = (q + 1.915 * dsin(g) + 0.020 * dsin(2 * g)) % 360
    e = 23.439 - 0.00000036 * n
    ra = (darctan2(dcos(e) * dsin(lon), dcos(lon)) / 15) % 24
    eqt = q / 15 - ra
    eqt = (eqt + 12) % 24 - 12
    return darcsin(dsin(e) * dsin(lon)), eqt


def day_times(d, lat, lng):
    """Sobh, Shorouk, Dohr, Asr, Maghrib, Isha in hours GMT+0 for day d."""
    jd = julian(d.year, d.month, d.day) - lng / (15 * 24.0)

    def noon(t):
        return (12 - sun_position(jd + t / 24.0)[1]) % 24

    def angle_time(angle, t, before_noon):
        decl = sun_position(jd + t / 24.0)[0]
        h = darccos((-dsin(angle) - dsin(decl) * dsin(lat)) / (dcos(decl) * dcos(lat))) / 15
        return noon(t) + (-h if before_noon else h)

    def asr_time(t):
        decl = sun_position(jd + t / 24.0)[0]
        return angle_time(-darccot(ASR_FACTOR + dtan(abs(lat - decl))), t, False)

    t = [5.0, 6.0, 12.0, 13.0, 18.0, 18.0]  # local solar first guesses
    for _ in range(3):
        t = [angle_time(FAJR_ANGLE, t[0], True), angle_time(RISE_ANGLE, t[1], True), noon(t[2]),
             asr_time(t[3]), angle_time(RISE_ANGLE, t[4], False), angle_time(ISHA_ANGLE, t[5], False)]
    return [x - lng / 15 for x in t]


def hhmm(hours):
    m = int(math.floor(hours * 60 + 0.5)) % (24 * 60)
    return "%02d:%02d" % (m // 60, m % 60)


def make_db(path):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE Athan (Ville TEXT, DateAthan TEXT, Sobh TEXT, Shorouk TEXT, Dohr TEXT, Asr TEXT, "
               "Maghrib TEXT, Isha TEXT)")
    db.execute("CREATE TABLE Ville (Ville TEXT, Latitude REAL, Longitude REAL)")
    db.execute("CREATE TABLE Hadith (text TEXT, title TEXT, sanad TEXT)")
    days = [date(YEAR, 1, 1) + timedelta(i) for i in range(366)]
    for name, _, _, lat, lng in CITIES:
        db.execute("INSERT INTO Ville VALUES (?, ?, ?)", (name, lat, lng))
        for d in days:
            db.execute("INSERT INTO Athan VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                       [name, d.strftime("%d/%m/%Y")] + [hhmm(x) for x in day_times(d, lat, lng)])
    db.executemany("INSERT INTO Hadith VALUES (?, ?, ?)", HADITHS)
    db.execute("PRAGMA user_version = %d" % DB_VERSION)
    db.commit()
    db.execute("VACUUM")
    db.close()


def make_arrays(path):
    def array(name, col):
        items = "".join("        <item>%s</item>\n" % c[col].replace("'", "\\'") for c in CITIES)
        return '    <string-array name="%s">\n%s    </string-array>\n' % (name, items)
    with open(path, "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/make_athan_db.py -->\n<resources>\n'
                + array("Ville_ar", 1) + array("Ville_Values", 0) + array("Ville_arabic", 2) + "</resources>\n")


if __name__ == "__main__":
    root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main")
    os.makedirs(os.path.join(root, "assets", "databases"), exist_ok=True)
    make_db(os.path.join(root, "assets", "databases", "Athan"))
    make_arrays(os.path.join(root, "res", "values", "cities.xml"))
