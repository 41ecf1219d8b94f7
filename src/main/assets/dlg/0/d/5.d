Window id=5 w=800 h=480 {
  BitmapItem id=1 x=20 y=20 w=120 h=40 text="族一"
  BitmapItem id=2 x=150 y=20 w=120 h=40 text="族二"
  BitmapItem id=11 x=20 y=80 w=120 h=60 text="刀客"
  BitmapItem id=12 x=150 y=80 w=120 h=60 text="祭司"
  BitmapItem id=13 x=20 y=150 w=120 h=60 text="弓手"
  BitmapItem id=14 x=150 y=150 w=120 h=60 text="巫医"
  BitmapItem id=15 x=20 y=220 w=120 h=60 text="道士"
  BitmapItem id=16 x=150 y=220 w=120 h=60 text="无职"
  ActionHandler3 id=20 x=320 y=40 w=200 h=300
  TextBox id=21 x=560 y=300 w=180 h=40 mode=1
  BitmapItem id=23 x=746 y=300 w=44 h=40 text="随机"
  TextDlgItem id=24 x=560 y=346 w=230 h=24 color=#FFD700 text="2-8个中文或英文字符"
  BitmapItem id=22 x=560 y=400 w=110 h=50 text="创建"
  BitmapItem id=50 x=680 y=400 w=110 h=50 text="返回"
}
