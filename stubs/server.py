#!/usr/bin/env python3
# Local STAND-IN for the outside services the Wthr app calls (weather-services.example,
# OpenWeatherMap, GeoNames, the EPA UV service, the Google geocoder), for runs where they can't
# be reached. It is NOT any of the real services: each answer is computed from cities.csv and the
# deterministic weather model below. Standard library only; listens on 127.0.0.1.
# Usage: python3 stubs/server.py [--port N]   (port 80 by default; stubs/hosts maps the host names)
import argparse, csv, hashlib, json, os, re, secrets, sys
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from math import acos, asin, cos, degrees, exp, pi, radians, sin, sqrt, tan
from urllib.parse import parse_qs, urlsplit
from zoneinfo import ZoneInfo

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'cities.csv'), newline='') as f:
    CITIES = list(csv.DictReader(line for line in f if not line.startswith('#')))
for c in CITIES:
    c['lat'], c['lng'] = float(c['lat']), float(c['lng'])
BY_ZIP = {c['zip']: c for c in CITIES if c['zip']}
API_KEY = secrets.token_hex(16)  # handed out by get-openweather-api.php
SHIPPED_KEY = 'YOUR_API_KEY'  # the key the app ships with; the OWM endpoints accept only these two


def dist_km(lat1, lng1, lat2, lng2):
    a = sin(radians(lat2 - lat1) / 2) ** 2 + cos(radians(lat1)) * cos(radians(lat2)) * sin(radians(lng2 - lng1) / 2) ** 2
    return 12742 * asin(sqrt(min(1.0, a)))


def nearest(lat, lng, us_only=False):
    return min((c for c in CITIES if not us_only or c['country_code'] == 'US'),
               key=lambda c: dist_km(lat, lng, c['lat'], c['lng']))


def zone(name):
    try:
        return ZoneInfo(name)
    except Exception:
        return timezone.utc


def utc(t):
    return datetime.fromtimestamp(t, timezone.utc)


def offset_s(tzname, t):
    return int(utc(t).astimezone(zone(tzname)).utcoffset().total_seconds())


# ---- the sun (NOAA's fractional-year formulas) ----
def _sun(t):
    """Declination (radians) and equation of time (minutes) at unix time t."""
    d = utc(t)
    g = 2 * pi / 365 * (d.timetuple().tm_yday - 1 + (d.hour - 12 + d.minute / 60) / 24)
    eqt = 229.18 * (0.000075 + 0.001868 * cos(g) - 0.032077 * sin(g) - 0.014615 * cos(2 * g) - 0.040849 * sin(2 * g))
    dec = (0.006918 - 0.399912 * cos(g) + 0.070257 * sin(g) - 0.006758 * cos(2 * g) + 0.000907 * sin(2 * g)
           - 0.002697 * cos(3 * g) + 0.00148 * sin(3 * g))
    return dec, eqt


def elevation(lat, lng, t):
    """Degrees of the sun above the horizon."""
    dec, eqt = _sun(t)
    ha = radians(((t % 86400) / 60 + eqt + 4 * lng) / 4 - 180)  # hour angle, from true solar time
    s = sin(radians(lat)) * sin(dec) + cos(radians(lat)) * cos(dec) * cos(ha)
    return degrees(asin(max(-1.0, min(1.0, s))))


def sun_times(lat, lng, t):
    """(sunrise, sunset) in unix seconds for the local solar day holding t. Polar night gives
    both at solar noon, polar day 12 hours either side of it."""
    day0 = int(t + lng * 240) // 86400 * 86400  # UTC midnight carrying the local date
    dec, eqt = _sun(day0 + 43200 - lng * 240)
    la = radians(max(-89.99, min(89.99, lat)))
    x = cos(radians(90.833)) / (cos(la) * cos(dec)) - tan(la) * tan(dec)
    h = 0.0 if x >= 1 else 180.0 if x <= -1 else degrees(acos(x))
    noon = day0 + (720 - 4 * lng - eqt) * 60
    return int(noon - h * 240), int(noon + h * 240)


# ---- the weather model (metric units) ----
def rnd(*key):
    """A pseudo-random number in [0, 1) fixed by its key."""
    return int.from_bytes(hashlib.sha256(repr(key).encode()).digest()[:8], 'big') / 2 ** 64


def smooth(lat, lng, t, salt, step=6 * 3600):
    """Noise in [0, 1) for the place's rounded coordinates that drifts with time: hash values at
    UTC knots `step` seconds apart, blended by a cosine."""
    k, f = divmod(t / step, 1)
    a, b = (rnd(salt, round(lat, 1), round(lng, 1), int(k) + i) for i in (0, 1))
    return a + (b - a) * (1 - cos(pi * f)) / 2


COND = {800: ('Clear', 'clear sky', '01'), 801: ('Clouds', 'few clouds', '02'),
        802: ('Clouds', 'scattered clouds', '03'), 803: ('Clouds', 'broken clouds', '04'),
        804: ('Clouds', 'overcast clouds', '04'), 500: ('Rain', 'light rain', '10'),
        501: ('Rain', 'moderate rain', '10'), 502: ('Rain', 'heavy intensity rain', '10'),
        520: ('Rain', 'shower rain', '09'), 201: ('Thunderstorm', 'thunderstorm with rain', '11'),
        202: ('Thunderstorm', 'thunderstorm with heavy rain', '11'), 600: ('Snow', 'light snow', '13'),
        601: ('Snow', 'snow', '13'), 701: ('Mist', 'mist', '50'), 741: ('Fog', 'fog', '50')}


def weather(lat, lng, t):
    """The model's state at a place and unix time."""
    t, alat = int(t), abs(lat)
    season = cos(2 * pi * (utc(t).timetuple().tm_yday - 200) / 365.25) * (1 if lat >= 0 else -1)  # +1: high summer
    cloud = max(0, min(100, round(130 * smooth(lat, lng, t, 'cloud') - 15)))
    diurnal = (2 + 4 * (1 - cloud / 100)) * cos(2 * pi * ((t / 3600 + lng / 15) % 24 - 15) / 24)  # peak 15h solar
    temp = (27 - 30 * sin(radians(alat)) ** 2 + min(15, 0.25 * max(0, alat - 10)) * season
            + diurnal + 8 * (smooth(lat, lng, t, 'temp', 12 * 3600) - 0.5))
    humidity = max(5, min(100, round(30 + 35 * smooth(lat, lng, t, 'hum') + 0.3 * cloud - 1.5 * diurnal)))
    pressure = round(1013 + 36 * (smooth(lat, lng, t, 'pres', 12 * 3600) - 0.5) - 0.1 * (cloud - 50))
    wind = 0.5 + 8 * smooth(lat, lng, t, 'wind') ** 2 + alat / 25 + cloud / 50  # m/s
    deg = int(360 * smooth(lat, lng, t, 'dir', 12 * 3600)) % 360
    chance = max(0.0, (cloud - 65) / 35) * 0.9
    r = rnd('rain', round(lat, 1), round(lng, 1), utc(t).date().isoformat(), utc(t).hour)
    precip = round(0.5 + 14 * (1 - r / chance) ** 2, 1) if r < chance else 0.0  # mm in 3 h
    snow = precip > 0 and temp < 0.5
    if snow:
        cid = 600 if precip < 3 else 601
    elif precip > 6 and temp > 18 and rnd('thunder', r) < 0.5:
        cid = 201 if precip < 11 else 202
    elif precip:
        cid = 520 if cloud < 85 else 500 if precip < 3 else 501 if precip < 10 else 502
    elif humidity >= 85 and wind < 4.5:
        cid = 741 if humidity >= 93 else 701
    else:
        cid = 800 if cloud < 11 else 801 if cloud < 25 else 802 if cloud < 51 else 803 if cloud < 85 else 804
    main, desc, icon = COND[cid]
    vapour = humidity / 100 * 6.105 * exp(17.27 * temp / (237.7 + temp))  # hPa, for the apparent temperature
    return {'temp': round(temp, 2), 'feels': round(temp + 0.33 * vapour - 0.7 * wind - 4, 2),
            'humidity': humidity, 'pressure': pressure, 'wind': round(wind, 2), 'deg': deg, 'cloud': cloud,
            'rain': 0.0 if snow else precip, 'snow': precip if snow else 0.0,
            'cond': {'id': cid, 'main': main, 'description': desc,
                     'icon': icon + ('d' if elevation(lat, lng, t) > -0.833 else 'n')}}


# ---- OpenWeatherMap ----
def temp_u(c, units):
    return round(c * 9 / 5 + 32, 2) if units == 'imperial' else c if units == 'metric' else round(c + 273.15, 2)


def speed_u(ms, units):
    return round(ms * 2.23694, 2) if units == 'imperial' else ms


def owm_city(lat, lng, t):
    c = nearest(lat, lng)
    rise, sset = sun_times(lat, lng, t)
    return {'id': int(c['id']), 'name': c['name'], 'coord': {'lat': lat, 'lon': lng}, 'country': c['country_code'],
            'timezone': offset_s(c['timezone'], t), 'sunrise': rise, 'sunset': sset}


def owm_entry(w, units, lo, hi):
    """Fields shared by the current weather and the 3-hourly forecast entries."""
    e = {'main': {'temp': temp_u(w['temp'], units), 'feels_like': temp_u(w['feels'], units),
                  'temp_min': temp_u(lo, units), 'temp_max': temp_u(hi, units),
                  'pressure': w['pressure'], 'humidity': w['humidity']},
         'weather': [w['cond']], 'clouds': {'all': w['cloud']},
         'wind': {'speed': speed_u(w['wind'], units), 'deg': w['deg']}}
    for k in ('rain', 'snow'):
        if w[k]:
            e[k] = {'3h': max(1, round(w[k]))}
    return e


def owm_current(lat, lng, units, now):
    w = weather(lat, lng, now)
    near = [weather(lat, lng, now + d)['temp'] for d in (-3600, 3600)] + [w['temp']]
    c = owm_city(lat, lng, now)
    return dict(coord={'lon': lng, 'lat': lat}, base='stations', **owm_entry(w, units, min(near), max(near)), dt=now,
                sys={'country': c['country'], 'sunrise': c['sunrise'], 'sunset': c['sunset']},
                timezone=c['timezone'], id=c['id'], name=c['name'], cod=200)


def owm_forecast(lat, lng, units, now):
    out = []
    for i in range(40):
        t = (now // 10800 + 1 + i) * 10800
        w = weather(lat, lng, t)
        out.append(dict(dt=t, **owm_entry(w, units, w['temp'], w['temp']), sys={'pod': w['cond']['icon'][-1]},
                        dt_txt=utc(t).strftime('%Y-%m-%d %H:%M:%S')))
    return {'cod': '200', 'message': 0, 'cnt': 40, 'list': out, 'city': owm_city(lat, lng, now)}


def owm_daily(lat, lng, units, now, cnt):
    out = []
    for i in range(cnt):
        start = (int(now + lng * 240) // 86400 + i) * 86400 - lng * 240  # local solar midnight
        ws = [weather(lat, lng, start + h * 3600) for h in range(0, 24, 3)]
        noon, wet = ws[4], max(ws, key=lambda w: w['rain'] + w['snow'])
        cond = dict((wet if wet['rain'] + wet['snow'] else noon)['cond'])
        cond['icon'] = cond['icon'][:2] + 'd'
        rise, sset = sun_times(lat, lng, start + 43200)
        temps = [w['temp'] for w in ws]
        e = {'dt': int(start + 43200), 'sunrise': rise, 'sunset': sset,
             'temp': {k: temp_u(v, units) for k, v in (('day', noon['temp']), ('min', min(temps)), ('max', max(temps)),
                      ('night', ws[0]['temp']), ('eve', ws[6]['temp']), ('morn', ws[2]['temp']))},
             'pressure': noon['pressure'], 'humidity': noon['humidity'], 'weather': [cond],
             'speed': speed_u(noon['wind'], units), 'deg': noon['deg'], 'clouds': noon['cloud']}
        for k in ('rain', 'snow'):
            if sum(w[k] for w in ws):
                e[k] = round(sum(w[k] for w in ws), 2)  # mm in the day
        out.append(e)
    return {'cod': '200', 'message': 0, 'cnt': cnt, 'list': out, 'city': owm_city(lat, lng, now)}


def coords(a, b):
    """(lat, lng) from two strings, or an error message."""
    if not a or not b:
        return 'Nothing to geocode'
    try:
        lat, lng = float(a), float(b)
    except ValueError:
        return 'wrong latitude or longitude'
    return (lat, lng) if -90 <= lat <= 90 and -180 <= lng <= 180 else 'wrong latitude or longitude'


def openweather(path, q, now):
    if not {API_KEY, SHIPPED_KEY} & {q.get('APPID'), q.get('appid')}:
        return 401, {'cod': 401, 'message': 'Invalid API key. Please see http://openweathermap.org/faq#error401 for more info.'}
    ll, units = coords(q.get('lat'), q.get('lon')), q.get('units') or 'standard'
    if isinstance(ll, str):
        return 400, {'cod': '400', 'message': ll}
    if path.endswith('/weather'):
        return 200, owm_current(*ll, units, now)
    if path.endswith('/forecast'):
        return 200, owm_forecast(*ll, units, now)
    cnt = q.get('cnt') or '7'
    if not cnt.isdigit():
        return 400, {'cod': '400', 'message': 'cnt is not a number'}
    return 200, owm_daily(*ll, units, now, max(1, min(16, int(cnt))))


# ---- the app's own services ----
def search(keyword):
    k = keyword.strip().lower()
    hits = sorted((c for c in CITIES if k and k in c['name'].lower()),
                  key=lambda c: (not c['name'].lower().startswith(k), c['name'], c['state']))
    if not hits:
        return {'message': "No location found for '%s'" % keyword}
    return {'data': [{'id': c['id'], 'geo_lat': str(c['lat']), 'geo_lng': str(c['lng']), 'location': c['name'],
                      'type': 'city', 'state': c['state'], 'country': c['country']} for c in hits]}


AQI_NAMES = ((50, 'Good'), (100, 'Moderate'), (150, 'Unhealthy for Sensitive Groups'), (200, 'Unhealthy'),
             (300, 'Very Unhealthy'), (10 ** 9, 'Hazardous'))


def aqi(zip_code, now):
    """Air quality for the zip's city at this hour: worse in still air, better in rain."""
    c = BY_ZIP.get(zip_code)
    if not c:
        return {'data': []}
    hour = now // 3600 * 3600
    w = weather(c['lat'], c['lng'], hour)
    n = 15 + 70 * smooth(c['lat'], c['lng'], hour, 'aqi', 12 * 3600) + 10 * max(0, 4 - w['wind']) - 3 * w['rain']
    n = max(1, min(500, round(n + (5 if w['humidity'] > 80 else 0))))
    num, name = next((i + 1, nm) for i, (top, nm) in enumerate(AQI_NAMES) if n <= top)
    return {'data': [{'ReportingArea': c['name'], 'AQI': n, 'Category': {'Number': num, 'Name': name}}]}


def uv(zip_code, now):
    """Today's UV index for the zip's city: the sun's height at solar noon, dimmed by clouds."""
    c = BY_ZIP.get(zip_code)
    if not c:
        return []
    noon = sum(sun_times(c['lat'], c['lng'], now)) // 2
    elev = elevation(c['lat'], c['lng'], noon)
    clear = 12.5 * sin(radians(elev)) ** 2.42 if elev > 0 else 0.0
    n = round(clear * (1 - 0.7 * (weather(c['lat'], c['lng'], noon)['cloud'] / 100) ** 2))
    date = utc(noon).astimezone(zone(c['timezone'])).strftime('%b/%d/%Y').upper()
    return [{'ZIP_CODE': zip_code, 'UV_INDEX': n, 'UV_ALERT': 'Y' if n >= 6 else 'N', 'DATE': date}]


def notification(q):
    """The daily notification a device asks for; sending it is the push service's, not rebuilt here."""
    missing = [f for f in ('city_id', 'time', 'timezone', 'device_token') if f not in q]
    if missing:
        return 400, {'status': 'error', 'message': 'missing ' + ', '.join(missing)}
    return 200, {'status': 'success', 'message': 'notification for %s at %s (%s) saved' % (q['city_id'], q['time'], q['timezone'])}


# ---- GeoNames and the Google geocoder ----
def hours(s):
    return s // 3600 if s % 3600 == 0 else s / 3600


def geonames_tz(q, now):
    ll = coords(q.get('lat'), q.get('lng'))
    if isinstance(ll, str):
        return {'status': {'message': 'invalid lat/lng', 'value': 14}}
    c = nearest(*ll)
    jan, jul = (offset_s(c['timezone'], datetime(utc(now).year, m, 1, tzinfo=timezone.utc).timestamp()) for m in (1, 7))
    fmt = lambda t: utc(t).astimezone(zone(c['timezone'])).strftime('%Y-%m-%d %H:%M')
    rise, sset = sun_times(*ll, now)
    return {'timezoneId': c['timezone'], 'countryName': c['country'], 'countryCode': c['country_code'],
            'lat': ll[0], 'lng': ll[1], 'time': fmt(now), 'sunrise': fmt(rise), 'sunset': fmt(sset),
            'gmtOffset': hours(jan), 'rawOffset': hours(min(jan, jul)), 'dstOffset': hours(jul)}


def geocode(q):
    ll = coords(*((q.get('latlng') or '').split(',') + ['', ''])[:2])
    if isinstance(ll, str):
        return {'results': [], 'status': 'INVALID_REQUEST'}
    c = nearest(*ll, us_only=True)
    if dist_km(*ll, c['lat'], c['lng']) > 100:
        return {'results': [], 'status': 'ZERO_RESULTS'}
    part = lambda long, short, *types: {'long_name': long, 'short_name': short, 'types': list(types)}
    return {'status': 'OK', 'results': [{'address_components': [
        part(c['name'], c['name'], 'locality', 'political'),
        part(c['state'], c['state'], 'administrative_area_level_1', 'political'),
        part(c['country'], c['country_code'], 'country', 'political'), part(c['zip'], c['zip'], 'postal_code')],
        'formatted_address': '%s, %s %s, USA' % (c['name'], c['state'], c['zip'])}]}


# ---- HTTP: dispatch on host name and path ----
def route(host, path, q, now):
    svc = re.fullmatch(r'/wthrpro/services/([\w-]+)\.php', path)
    if host == 'weather-services.example' and svc:
        name = svc.group(1)
        if name == 'get-openweather-api':
            return 200, {'api_key': API_KEY}
        if name == 'get-timezone-from-latlngs':
            return 200, search(q.get('keyword', ''))
        if name == 'get-aqi':
            return 200, aqi(q.get('zip', '').strip(), now)
        if name == 'get-map-base-url':
            return 200, {'owm_base_url': 'http://tile.openweathermap.org/map/'}
        if name == 'set-notification':
            return notification(q)
    if host == 'api.openweathermap.org' and path in ('/data/2.5/weather', '/data/2.5/forecast', '/data/2.5/forecast/daily'):
        return openweather(path, q, now)
    uvz = re.fullmatch(r'/enviro/efservice/getEnvirofactsUVDAILY/ZIP/([^/]*)/JSON', path)
    if host == 'iaspub.epa.gov' and uvz:
        return 200, uv(uvz.group(1), now)
    if host == 'api.geonames.org' and path == '/timezoneJSON':
        return 200, geonames_tz(q, now)
    if host == 'maps.googleapis.com' and path == '/maps/api/geocode/json':
        return 200, geocode(q)
    return 404, {'cod': '404', 'message': 'not found: %s%s' % (host, path)}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        u = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        host = (u.hostname or (self.headers.get('Host') or '').rsplit(':', 1)[0]).lower()
        try:
            code, obj = route(host, u.path, q, int(datetime.now(timezone.utc).timestamp()))
        except Exception as e:
            code, obj = 500, {'cod': '500', 'message': 'stand-in server error: %r' % e}
        data = json.dumps(obj).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_request(self, code='-', size='-'):  # quiet: no line per request (errors still print)
        pass


if __name__ == '__main__':
    ap = argparse.ArgumentParser(description='Local stand-in for the web services the Wthr app calls.')
    ap.add_argument('--port', type=int, default=80)
    port = ap.parse_args().port
    ThreadingHTTPServer.request_queue_size = 64  # the app sends bursts of parallel requests
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('wthr stand-in server on 127.0.0.1:%d' % port, file=sys.stderr, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
