# Stand-in for the app's API server: serves the notice, login, user info and a payment page that never takes
# money on 127.0.0.1:18080, from stubs/api.properties; every call checks its sign.
import hashlib, json, uuid
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl

data = dict(line.split('=', 1) for line in open('stubs/api.properties', encoding='utf-8').read().splitlines() if line[:1] != '#')
tokens = {}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer('<html><body>在线支付暂不可用</body></html>')

    def do_POST(self):
        p = dict(parse_qsl(self.rfile.read(int(self.headers['Content-Length'])).decode(), True))
        token = p.get('token')
        signed = {'/inotice': 'null', '/ilogon': f"user={p.get('user')}&password={p.get('password')}"}.get(self.path, f'token={token}')
        if hashlib.md5((signed + data['key']).encode()).hexdigest() != p.get('sign'):
            return self.fail('签名错误')
        if self.path == '/inotice':
            return self.answer(json.dumps({'code': 200, 'msg': data['notice']}))
        if self.path == '/ilogon':
            password, _, info = data.get('user.' + p.get('user'), '').partition(' ')
            if not info or password != p.get('password'):
                return self.fail('账号或密码错误')
            token = str(uuid.uuid4())
            tokens[token] = json.loads(info)
        if token not in tokens:
            return self.fail('登录已失效')
        self.answer(json.dumps({'code': 200, 'msg': {'token': token, 'info': tokens[token]}}))

    def fail(self, message):
        self.answer(json.dumps({'code': 0, 'msg': message}))

    def answer(self, text):
        body = text.encode()
        self.send_response(200)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(('127.0.0.1', 18080), Handler).serve_forever()
