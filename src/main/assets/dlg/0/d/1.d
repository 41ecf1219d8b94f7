Window id=1 w=800 h=480 {
  BitmapItem id=1 x=620 y=440 w=170 h=30 text="官网" visible=0
  PanelNode id=4 x=200 y=120 w=400 h=280 {
    TextBox id=1 x=40 y=30 w=320 h=40 mode=1
    TextDlgItem id=24 x=50 y=38 w=300 h=24 text="请输入账号" color=#808080
    TextBox id=2 x=40 y=90 w=320 h=40 mode=1
    TextDlgItem id=25 x=50 y=98 w=300 h=24 text="请输入密码" color=#808080
    BitmapItem id=3 x=364 y=96 w=28 h=28 text="显示"
    ActionHandler3 id=11 x=40 y=150 w=320 h=44 text="登录" color=#FFD700
    ActionHandler3 id=40 x=40 y=210 w=100 h=40 text="微信"
    ActionHandler3 id=41 x=150 y=210 w=100 h=40 text="已存账号"
    ActionHandler3 id=12 x=260 y=210 w=100 h=40 text="注册"
  }
  PanelNode id=5 x=200 y=120 w=400 h=280 visible=0 {
    ActionHandler3 id=30 x=40 y=60 w=320 h=44 text="第三方登录"
    ActionHandler3 id=31 x=40 y=120 w=320 h=44 text="QQ" visible=0
    ActionHandler3 id=32 x=40 y=180 w=320 h=44 text="微博" visible=0
  }
  PanelNode id=13 x=150 y=100 w=500 h=320 visible=0 {
    ActionHandler3 id=111 x=20 y=20 w=460 h=40 text="服务器"
    TextDlgItem id=112 x=30 y=70 w=200 h=24 color=#FFFFFF
    TextDlgItem id=113 x=240 y=70 w=230 h=24 color=#FFFFFF
    LinkDlgItem id=114 x=30 y=110 w=440 h=30 text="选择服务器" color=#00BFFF
    BitmapItem id=115 x=30 y=160 w=140 h=40 text="换服"
    BitmapItem id=116 x=180 y=160 w=140 h=40 text="进入游戏"
    BitmapItem id=117 x=330 y=160 w=140 h=40 text="返回"
    BitmapItem id=118 x=30 y=230 w=28 h=28 text="同意" frames=hex:0001
    ActionHandler3 id=119 x=66 y=230 w=400 h=28 text="请勾选隐私协议" visible=0
    PanelNode id=14 x=30 y=270 w=440 h=40 visible=0 {
      TextDlgItem id=1 x=0 y=8 w=440 h=24 color=#FF4040
    }
  }
  PanelNode id=59 x=0 y=0 w=800 h=40 visible=0
  PanelNode id=50 x=200 y=120 w=400 h=280 visible=0 {
    ActionHandler3 id=51 x=40 y=40 w=320 h=44 text="快速开始"
    ActionHandler3 id=52 x=40 y=110 w=320 h=44 text="微信登录"
    ActionHandler3 id=53 x=40 y=180 w=320 h=44 text="账号登录"
  }
  PanelNode id=12 x=100 y=400 w=600 h=60 visible=0 {
    TextDlgItem id=2 x=0 y=0 w=600 h=24 color=#FFFFFF
    DrawDialogItem id=6 x=0 y=30 w=600 h=20 color=#3CB371
  }
  PanelNode id=11 x=100 y=340 w=600 h=120 visible=0 {
    TextDlgItem id=1 x=0 y=0 w=600 h=24 color=#FFFFFF
    TextDlgItem id=2 x=0 y=30 w=600 h=24 color=#FFFFFF
    TextDlgItem id=3 x=0 y=60 w=600 h=24 color=#C0C0C0
    DrawDialogItem id=6 x=0 y=90 w=600 h=20 color=#3CB371
  }
}
