#!/usr/bin/env python3
"""Stand-in for the game's offline push server, which is not rebuilt here.

A small TCP server on this machine: it prints each line a push client sends ("USER name", "HB")
and sends each line typed into it to every connected client, which shows it as a notification.
Usage: python3 stubs/push_server.py [PORT]   (default 9300, on 127.0.0.1)
"""
import socket
import sys
import threading

clients = []
lock = threading.Lock()


def serve(conn, address):
    with lock:
        clients.append(conn)
    print("connected", address, flush=True)
    with conn, conn.makefile("r", encoding="utf-8") as lines:
        for line in lines:
            print(address, line.rstrip("\n"), flush=True)
    with lock:
        clients.remove(conn)
    print("closed", address, flush=True)


def accept(server):
    while True:
        conn, address = server.accept()
        threading.Thread(target=serve, args=(conn, address), daemon=True).start()


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 9300
    server = socket.create_server(("127.0.0.1", port))
    print("push server on 127.0.0.1:%d; type a line to send it" % port, flush=True)
    threading.Thread(target=accept, args=(server,), daemon=True).start()
    for line in sys.stdin:
        with lock:
            for conn in clients:
                conn.sendall(line.encode("utf-8"))


if __name__ == "__main__":
    main()
