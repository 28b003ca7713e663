#!/usr/bin/env python3
"""Stand-in for the shop's web API, which can't be had here: serves the three paths that the app
calls from shop_data.json beside it, filtering for real, on 127.0.0.1 at the port given.
A shoe's StyleCode and ColorCode there are the IDs of its style and colour.
Usage: python3 stubs/shop_server.py PORT"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from pathlib import Path
from urllib.parse import parse_qs

DATA = json.loads((Path(__file__).parent / 'shop_data.json').read_text())
API = '/QuikKixAPP/api/Shoe/'


def answer(rows):
    return {'Message': 'Success', 'Data': rows} if rows else {'Message': 'No record found', 'Data': []}


def search(form):
    """Shoes of a barcode, or of a style ID and a colour ID ("0" for any), with their names."""
    styles = {style['ID']: style['StyleName'] for style in DATA['styles']}
    colors = {color['ID']: color['ColorName'] for color in DATA['colors']}
    barcode = form.get('ProductBarcode', '')
    if barcode:
        shoes = [shoe for shoe in DATA['shoes'] if shoe['Barcode'] == barcode]
    else:
        color = form.get('ColorCode', '0')
        shoes = [shoe for shoe in DATA['shoes']
                 if shoe['StyleCode'] == form.get('StyleCode') and color in ('0', shoe['ColorCode'])]
    return [dict(shoe, StyleName=styles[shoe['StyleCode']], ColorName=colors[shoe['ColorCode']]) for shoe in shoes]


class Handler(BaseHTTPRequestHandler):
    def reply(self, body):
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == API + 'GetAllStyleCode':
            self.reply(answer(DATA['styles']))
        elif self.path == API + 'GetAllColorCodes':
            self.reply(answer(DATA['colors']))
        else:
            self.send_error(404)

    def do_POST(self):
        if self.path != API + 'SearchShoe':
            return self.send_error(404)
        body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode()
        self.reply(answer(search({name: values[0] for name, values in parse_qs(body).items()})))


HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
