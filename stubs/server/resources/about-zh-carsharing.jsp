<!DOCTYPE html>
<!-- Stand-in page of the back end (see stubs/server/backend/Server.java). -->
<html lang="zh-CN">
<head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"><title>关于我们</title></head>
<body>
<h2>关于我们</h2>
<p>顺风车合乘出行平台。</p>
<p>当前版本：<span id="version"></span></p>
<script>document.getElementById('version').textContent = new URLSearchParams(location.search).get('version') || '';</script>
</body>
</html>
