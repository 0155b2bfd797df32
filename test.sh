#!/bin/sh
# One command for a clean machine (Debian 12, JDK 17, Maven): install aapt, the API 29 framework
# resources and unzip where missing, then build and run every test.
set -e
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null ||
   [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
cd "$(dirname "$0")"
exec mvn -B -ntp test "$@"
